/*
 * Reads the icon resource ids once, at construction, and loads a row's drawable when asked.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * The dashboard rows' icons, one per row, from the activity_000_icons typed array.
 */
final class IconSource {
	private final int[] iconIds;

	IconSource(Context context) {
		final TypedArray icons = context.getResources().obtainTypedArray(R.array.activity_000_icons);
		iconIds = new int[icons.length()];
		for (int i = 0; i < iconIds.length; i++) {
			// A missing entry reads as 0, which getIcon treats as no icon.
			iconIds[i] = icons.getResourceId(i, 0);
		}
		// The typed array is recycled only after its ids have been copied into iconIds.
		icons.recycle();
	}

	/**
	 * Row index's icon, or null for a row with none.
	 */
	final Drawable getIcon(Resources resources, int index) {
		// An index outside the array returns null; with 5 ids, index 5 is already out of range.
		if (index < 0 || index >= iconIds.length || iconIds[index] == 0) {
			return null;
		}
		return resources.getDrawable(iconIds[index], null);
	}
}
