/*
 * ListView used inside the pull-to-refresh list that redirects setEmptyView to its owner. Its
 * apply method sets the empty view directly on the ListView through super, bypassing that
 * redirect.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

final class PullToRefreshInnerListView extends ListView implements ViewAction {
	final PullToRefreshListView owner;
	
	public PullToRefreshInnerListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	@Override
	public final void setEmptyView(View view) {
		owner.setEmptyView(view);
	}

	@Override
	public final void apply(View view) {
		super.setEmptyView(view);
	}

	@Override
	public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}
}
