/*
 * Delivers a loaded icon to an ImageView only while the view's tag still holds the same Integer
 * index.
 */
package com.mivorio.dev284639.app410368;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A row's icon view, waiting for the icon of one index.
 */
final class IconTarget {
	private final ImageView view;
	private final int index;

	IconTarget(ImageView view, int index) {
		this.view = view;
		this.index = index;
	}

	/**
	 * Sets the icon only while the view still waits for this index: a recycled view has moved on.
	 */
	final void setIcon(Drawable icon) {
		final Object tag = view.getTag();
		if (tag instanceof Integer && (Integer) tag == index) {
			view.setImageDrawable(icon);
			// Clearing the tag means a second delivery for the same index is ignored.
			view.setTag(null);
		}
	}
}
