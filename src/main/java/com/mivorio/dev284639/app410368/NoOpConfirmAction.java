/*
 * A PromptAction that does nothing: it is not dismissable, canShow always returns false, and
 * execute has an empty body.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;

public final class NoOpConfirmAction extends PromptAction {
	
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
