/*
 * Defines the hooks an ad panel may override. Every default returns false or zero, so a hook left
 * alone reports no layout, no eligible view, no dismissal, no attachment and no readiness. Only
 * createView must be written by every subclass.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ad panels. Each subclass overrides one of the two sets of hooks; the other set keeps
 * these defaults.
 */
public abstract class ContentPanel {

	public abstract View createView(LayoutInflater inflater);

	protected int getLayoutResId() {
		return 0;
	}

	protected boolean isViewEligible(View view) {
		return false;
	}

	protected boolean isDismissable() {
		return false;
	}

	/**
	 * The default reports that nothing was attached to the root.
	 */
	public boolean attachTo(Activity activity, ViewGroup root, ViewHost host) {
		return false;
	}

	protected int getLayoutId() {
		return 0;
	}

	public boolean attach(Activity host, ViewGroup root, ViewHost listener) {
		return false;
	}

	protected boolean isReady() {
		return false;
	}

	protected boolean bindView(View view) {
		return false;
	}
}
