/*
 * Supplies a PullToRefreshInnerListView as the refreshable view. The list counts as ready for a
 * pull when it is empty or when its first row sits fully at the top. An empty view is placed in
 * the holder over the list.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A ListView under a refresh header.
 */
public final class PullToRefreshListView extends PullToRefreshBase<PullToRefreshInnerListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final PullToRefreshInnerListView createRefreshableView(Context context, AttributeSet attrs) {
		final PullToRefreshInnerListView list = new PullToRefreshInnerListView(this, context, attrs);
		list.setId(View.NO_ID);
		return list;
	}

	@Override
	protected final boolean isReadyForPull() {
		// An empty list can always be pulled, so a refresh is reachable with no rows.
		if (refreshableView.getCount() == 0) {
			return true;
		}
		final View first = refreshableView.getChildAt(0);
		// Child 0 is the first visible row, and a top of 0 or more means it is not partly scrolled
		// off.
		return refreshableView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/**
	 * Places the empty view over the list, which shows it while it has no rows.
	 */
	public final void setEmptyView(View view) {
		final ViewParent parent = view.getParent();
		// A view already in the holder is not added again. A view with another parent is removed
		// from it first, so it ends up with a single parent.
		if (parent != refreshableViewHolder) {
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
			refreshableViewHolder.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Hands the view to the inner list.
		refreshableView.apply(view);
	}
}
