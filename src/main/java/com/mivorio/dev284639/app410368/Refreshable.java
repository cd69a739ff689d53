package com.mivorio.dev284639.app410368;

/**
 * Single callback for a refresh request; implementers decide what to reload.
 */
public interface Refreshable {
	
	/**
	 * Method is called when refresh is requested.
	 */
	void refresh();
}
