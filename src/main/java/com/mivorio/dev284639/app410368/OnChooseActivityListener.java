package com.mivorio.dev284639.app410368;

/**
 * Callback consulted before a chosen share target is launched.
 */
public interface OnChooseActivityListener {

	/**
	 * @return true if the choice was handled and the default launch should be skipped
	 */
	public boolean onChooseActivity();

}
