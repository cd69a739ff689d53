/*
 * Header counterpart of the disabled sections. It is off by default, its createView returns null,
 * prepareSection and isAtTop both return false, and getDefaultId returns zero, so it contributes
 * nothing to the layout.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledHeaderSection extends ViewSection {
	
	@Override
	protected final boolean isEnabledByDefault() {
		return false;
	}
	
	@Override
	public final View createView(LayoutInflater inflater) {
		return null;
	}
	
	@Override
	public final boolean prepareSection(Activity activity, ViewGroup container, SectionItems items) {
		return false;
	}
	
	@Override
	protected final boolean isAtTop(View view) {
		return false;
	}
	
	@Override
	protected final int getDefaultId() {
		return 0;
	}
}
