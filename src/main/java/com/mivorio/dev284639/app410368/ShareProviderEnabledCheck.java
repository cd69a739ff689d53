package com.mivorio.dev284639.app410368;

final class ShareProviderEnabledCheck implements ChooserEnabledCheck {
	final ShareActionProvider provider;

	ShareProviderEnabledCheck(ShareActionProvider provider) {
		this.provider = provider;
	}

	/**
	 * Reports the choice as handled only when the provider's check exists and returns true;
	 * ActivityChooserModel then skips the launch.
	 */
	public final boolean isEnabled() {
		final boolean hasChooserListener = provider.chooserEnabledCheck != null;
		boolean handled = false;
		if (hasChooserListener) {
			handled = provider.chooserEnabledCheck.isEnabled();
		}
		return handled;
	}

}
