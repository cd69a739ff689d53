/*
 * Header placeholder panel: every override returns a neutral value, layout id 0, a null view, and
 * false for eligibility, dismissal and attachTo.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyHeaderPanel extends ContentPanel {

	@Override
	protected final int getLayoutResId() {
		return 0;
	}

	@Override
	protected final boolean isViewEligible(View view) {
		return false;
	}

	@Override
	protected final boolean isDismissable() {
		return false;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public final boolean attachTo(Activity activity, ViewGroup root, ViewHost host) {
		return false;
	}

}
