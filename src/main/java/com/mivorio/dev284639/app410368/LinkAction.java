/*
 * Three ways to handle a link; ActionSwitchMap maps their ordinals to case numbers.
 */
package com.mivorio.dev284639.app410368;

public enum LinkAction {
	
	SHOW_RSS_CONTENT,
	
	OPEN_LINK_IN_APP,
	
	OPEN_LINK_IN_BROWSER
}
