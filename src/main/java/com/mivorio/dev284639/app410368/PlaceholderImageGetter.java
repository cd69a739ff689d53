/*
 * Html image getter that ignores the source and returns the adapter's shared transparent
 * placeholder for every image.
 */
package com.mivorio.dev284639.app410368;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter {
	@Override
	public final Drawable getDrawable(String source) {
		return RssEntryAdapter.placeholderDrawable;
	}
}
