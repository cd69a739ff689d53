package com.mivorio.dev284639.app410368;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class ViewVisibilityAnimationListener implements Animation.AnimationListener {
	/**
	 * Weak, so a pending animation does not keep the view alive. If the view has been collected,
	 * the end callback does nothing.
	 */
	final WeakReference viewRef;

	final int hiddenVisibility;

	/**
	 * Animation listener used to change the visibility of a weakly referenced
	 * view. When the animation ends, the view will be hidden.
	 * 
	 * @param view
	 *            the view handle
	 */
	public ViewVisibilityAnimationListener(final View view) {
		viewRef = new WeakReference(view);
		hiddenVisibility = View.GONE;
	}

	public final void onAnimationEnd(final Animation animation) {
		final View v = (View) viewRef.get();
		if (v != null) {
			v.setVisibility(hiddenVisibility);
		}
	}

	public final void onAnimationRepeat(final Animation animation) {
		/* do nothing */
	}

	public final void onAnimationStart(final Animation animation) {
		/* do nothing */
	}

}
