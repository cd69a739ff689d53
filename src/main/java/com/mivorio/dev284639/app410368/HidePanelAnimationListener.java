/*
 * Animation listener that sets its SlidingPanel to GONE once an animation ends, so the panel no
 * longer takes layout space; start and repeat events are ignored.
 */
package com.mivorio.dev284639.app410368;

import android.view.View;
import android.view.animation.Animation;

final class HidePanelAnimationListener implements Animation.AnimationListener {
	final SlidingPanel panel;

	HidePanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		panel.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		/* do nothing */
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		/* do nothing */
	}

}
