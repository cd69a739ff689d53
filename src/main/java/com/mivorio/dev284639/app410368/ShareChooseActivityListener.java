/*
 * Forwards ActivityChooserModel's choice callback to ShareActionProvider.chooseActivityListener,
 * reading that field at the moment of each choice.
 */
package com.mivorio.dev284639.app410368;

final class ShareChooseActivityListener implements OnChooseActivityListener {
	final ShareActionProvider provider;

	ShareChooseActivityListener(ShareActionProvider provider) {
		this.provider = provider;
	}

	/**
	 * Reports the choice as handled only when the provider's check exists and returns true;
	 * ActivityChooserModel then skips the launch.
	 */
	public final boolean onChooseActivity() {
		final boolean hasChooserListener = provider.chooseActivityListener != null;
		boolean handled = false;
		if (hasChooserListener) {
			handled = provider.chooseActivityListener.onChooseActivity();
		}
		return handled;
	}

}
