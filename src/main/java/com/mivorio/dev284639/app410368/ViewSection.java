/*
 * Abstract base for sections that each supply a view from an inflater, a default id, an
 * enabled-by-default flag, an isAtTop check, and a prepareSection step filling a container.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the header, footer and loading sections.
 */
public abstract class ViewSection {

	protected abstract boolean isEnabledByDefault();

	public abstract View createView(LayoutInflater inflater);

	public abstract boolean prepareSection(Activity activity, ViewGroup container, SectionItems items);

	protected abstract boolean isAtTop(View view);

	protected abstract int getDefaultId();
}
