/*
 * Scale listener that accepts every step, so the detector takes each move as the next step's
 * baseline.
 */
package com.mivorio.dev284639.app410368;

public class DefaultScaleListener implements ScaleListener
{

	@Override
	public boolean onScale(MultiTouchDetector detector)
	{
		return true;
	}


}
