/*
 * Holds a row's child views so getView can reuse them without repeated lookups.
 */
package com.mivorio.dev284639.app410368;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
	TextView titleView = null;
	TextView subtitleView = null;
	ImageView thumbnailView = null;
	int index = 0;
}
