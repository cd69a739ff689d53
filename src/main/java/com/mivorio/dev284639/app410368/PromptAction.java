/*
 * Abstract hooks for a prompt: whether it may be dismissed, whether it can show over a given
 * activity, and what it does when executed.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;

/**
 * Base of the prompts shown over an activity.
 */
public abstract class PromptAction {

	protected abstract boolean isDismissable();

	protected abstract boolean canShow(Activity context);

	protected abstract void execute();
}
