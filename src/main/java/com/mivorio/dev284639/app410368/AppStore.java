/*
 * Lists the app stores, each with a numeric id; current() returns the first store whose id is zero
 * and falls back to Google Play when none is.
 */
package com.mivorio.dev284639.app410368;

public enum AppStore
{
	GOOGLE_PLAY	(0),
	AMAZON_APP_STORE	(1),
	SAMSUNG_APP_STORE	(2);

	private final int storeId;

	private AppStore(int storeId) {
		this.storeId = storeId;
	}

	public static AppStore current() {
		return AppStore.GOOGLE_PLAY.storeId == 0 ? AppStore.GOOGLE_PLAY : AppStore.AMAZON_APP_STORE.storeId == 0 ? AppStore.AMAZON_APP_STORE
				: AppStore.SAMSUNG_APP_STORE.storeId == 0 ? AppStore.SAMSUNG_APP_STORE : AppStore.GOOGLE_PLAY;
	}
}
