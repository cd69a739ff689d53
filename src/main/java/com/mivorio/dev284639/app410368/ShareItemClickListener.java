/*
 * Handles a share menu click by fetching the shared ActivityChooserModel for the provider's
 * context and history file, using the item id as the activity index, and starting the returned
 * intent unless the choice listener consumed it; the click is always reported as handled.
 */
package com.mivorio.dev284639.app410368;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class ShareItemClickListener implements MenuItem.OnMenuItemClickListener {
	final ShareActionProvider provider;

	ShareItemClickListener(ShareActionProvider provider) {
		this.provider = provider;
	}

	public final boolean onMenuItemClick(MenuItem item) {
		ActivityChooserModel dataModel = ActivityChooserModel.getInstance(
				provider.context, provider.historyFileName);
		int itemId = item.getItemId();
		Intent launchIntent = dataModel.chooseActivity(itemId);
		if (launchIntent != null) {
			provider.context.startActivity(launchIntent);
		}
		return true;
	}

}
