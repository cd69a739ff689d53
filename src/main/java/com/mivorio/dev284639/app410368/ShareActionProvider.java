/*
 * An ActionBarSherlock ActionProvider that has no action view and always a sub-menu. Each time the
 * sub-menu is prepared, it is rebuilt from the ActivityChooserModel instance for historyFileName.
 * Item ids and order equal the model's indexes, so the shared click listener can map a click back
 * to its activity. setShareIntent hands the intent to the model and registers a
 * ShareChooseActivityListener. That listener reads chooseActivityListener when a choice is made,
 * so a listener set later still takes effect.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

/**
 * The Share item's sub-menu: the apps that take the share intent, most used first.
 */
public final class ShareActionProvider extends ActionProvider {
	static final String DEFAULT_SHARE_HISTORY_FILE_NAME = "share_history.xml";

	final Context context;
	/**
	 * The provider always uses the default file name; getInstance is given the same name each
	 * time.
	 */
	final String historyFileName = DEFAULT_SHARE_HISTORY_FILE_NAME;

	/**
	 * Asked before a chosen app starts; true stops the launch.
	 */
	OnChooseActivityListener chooseActivityListener;

	/**
	 * One listener instance serves every item in the sub-menu.
	 */
	private final ShareItemClickListener itemClickListener = new ShareItemClickListener(this);

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final View onCreateActionView() {
		return null;
	}

	@Override
	public final boolean hasSubMenu() {
		return true;
	}

	@Override
	public final void onPrepareSubMenu(SubMenu subMenu) {
		// The menu is cleared first, so preparing it again does not duplicate the items.
		subMenu.clear();
		final ActivityChooserModel dataModel = ActivityChooserModel.getInstance(context, historyFileName);
		final PackageManager packageManager = context.getPackageManager();
		for (int i = 0; i < dataModel.getActivityCount(); i++) {
			final ResolveInfo activity = dataModel.getActivity(i);
			// Example: the model's third activity becomes the item with id 2 and order 2.
			subMenu.add(0, i, i, activity.loadLabel(packageManager)).setIcon(activity.loadIcon(packageManager))
					.setOnMenuItemClickListener(itemClickListener);
		}
	}

	public final void setShareIntent(Intent shareIntent) {
		final ActivityChooserModel dataModel = ActivityChooserModel.getInstance(context, historyFileName);
		dataModel.setOnChooseActivityListener(new ShareChooseActivityListener(this));
		dataModel.setIntent(shareIntent);
	}

	public final void setOnChooseActivityListener(OnChooseActivityListener listener) {
		chooseActivityListener = listener;
	}
}
