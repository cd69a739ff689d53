/*
 * PromptAction with no effect: isDismissable and canShow both return false, and execute does
 * nothing.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;

public final class NoOpPromptAction extends PromptAction {
	
	@Override
	protected final boolean isDismissable() {
		return false;
	}
	
	@Override
	protected final boolean canShow(Activity context) {
		return false;
	}
	
	@Override
	protected final void execute() {
	}
}
