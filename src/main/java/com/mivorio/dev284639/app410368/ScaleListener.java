/*
 * Callback for each step of a two-pointer gesture; returning true makes the detector take the
 * current event as its new baseline.
 */
package com.mivorio.dev284639.app410368;

public interface ScaleListener
{
	boolean onScale(MultiTouchDetector detector);
}
