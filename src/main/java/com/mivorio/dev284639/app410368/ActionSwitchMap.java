/*
 * Maps each LinkAction constant's ordinal to a case number (1, 2 or 3) for switch dispatch. Each
 * assignment is guarded, so a constant that no longer exists leaves its slot at zero.
 */
package com.mivorio.dev284639.app410368;

final class ActionSwitchMap {
	static final int[] LINK_ACTION_CASES = new int[LinkAction.values().length];

	static {
		try {
			LINK_ACTION_CASES[LinkAction.SHOW_RSS_CONTENT.ordinal()] = 1;
		} catch (NoSuchFieldError e1) {
		}
		try {
			LINK_ACTION_CASES[LinkAction.OPEN_LINK_IN_APP.ordinal()] = 2;
		} catch (NoSuchFieldError e1) {
		}
		try {
			LINK_ACTION_CASES[LinkAction.OPEN_LINK_IN_BROWSER.ordinal()] = 3;
		} catch (NoSuchFieldError e1) {
		}
	}
}
