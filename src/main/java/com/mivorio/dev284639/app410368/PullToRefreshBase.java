/*
 * Stacks a RefreshHeaderView above a FrameLayout that holds the subclass's view, and hides the
 * header with negative top padding equal to its height. A downward drag past the touch slop, made
 * while isReadyForPull holds, scrolls the layout by half the finger's travel. Past the header's
 * height, releasing switches to refreshing, keeps the header open and calls the Refreshable.
 * Touches are ignored until onRefreshComplete resets the state.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A refresh header above a refreshable view. Pulled down while the view is at its top, the header
 * comes in; released past its height, it stays open and the Refreshable is called until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Finger travel is divided by this, so a 200-pixel pull scrolls 100 pixels.
	 */
	private static final float FRICTION = 2.0f;

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private final Handler handler = new Handler();
	private final int touchSlop;
	private final RefreshHeaderView header;
	/**
	 * Read at each layout; it is zero until the first layout.
	 */
	private int headerHeight;
	private int state = PULL_TO_REFRESH;
	private boolean dragging;
	private float initialY;
	private HeaderScroller scroller;
	private Refreshable onRefresh;

	final T refreshableView;

	/**
	 * Holds the refreshable view, and the empty view over it.
	 */
	final FrameLayout refreshableViewHolder;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new RefreshHeaderView(context, 1, context.getString(R.string.release_to_refresh),
				context.getString(R.string.pull_to_refresh), context.getString(R.string.refreshing));
		addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewHolder = new FrameLayout(context);
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A height of 0 with weight 1 gives the holder all the space below the header.
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		header.reset();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return true when the refreshable view shows its start, so a pull reveals the header
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(Refreshable listener) {
		onRefresh = listener;
	}

	/**
	 * The header sits above the top edge; only a scroll brings it in.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		headerHeight = header.getHeight();
		// Padding is set only when it differs, since setPadding asks for another layout.
		if (getPaddingTop() != -headerHeight) {
			setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
		}
	}

	final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	private void smoothScrollTo(int y) {
		if (scroller != null) {
			scroller.stop();
		}
		// Any running scroller is stopped first, so two animations never fight over the scroll.
		if (getScrollY() != y) {
			scroller = new HeaderScroller(this, handler, getScrollY(), y);
			handler.post(scroller);
		}
	}

	public final void onRefreshComplete() {
		// Returns to the pull state and scrolls the header back out of sight.
		state = PULL_TO_REFRESH;
		header.reset();
		smoothScrollTo(0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches are neither intercepted nor handled, so the child scrolls
		// freely.
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the slop, made while the child shows its start, takes
			// the gesture; upward moves stay with the child.
			if (!dragging && event.getY() - initialY > touchSlop && isReadyForPull()) {
				dragging = true;
			}
			break;
		}
		// Once this returns true, the following events go to onTouchEvent.
		return dragging;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child takes the touch, as over the empty view.
			initialY = event.getY();
			dragging = false;
			// The gesture is claimed only when a pull could reveal the header.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = event.getY() - initialY > touchSlop;
			}
			if (dragging) {
				// A negative scroll reveals the header. A 300-pixel pull down gives round(−300 /
				// 2) = −150, and an upward move is clamped to 0.
				final int scroll = Math.round(Math.min(initialY - event.getY(), 0) / FRICTION);
				setHeaderScroll(scroll);
				// With a 120-pixel header, −150 passes it and switches to release-to-refresh.
				// Moving back to −120 or less switches back.
				if (state == PULL_TO_REFRESH && -scroll > headerHeight) {
					state = RELEASE_TO_REFRESH;
					header.releaseToRefresh();
				} else if (state == RELEASE_TO_REFRESH && -scroll <= headerHeight) {
					state = PULL_TO_REFRESH;
					header.pullToRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Releasing past the header holds it fully shown at −headerHeight and starts the
				// refresh; otherwise the header snaps closed.
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					header.setRefreshing();
					smoothScrollTo(-headerHeight);
					if (onRefresh != null) {
						onRefresh.refresh();
					}
				} else {
					smoothScrollTo(0);
				}
			}
			return true;
		}
		// Other actions, such as extra pointers, are not handled.
		return false;
	}
}
