/*
 * Caches a list row's views in the row's tag. The fields start empty and are filled by whatever
 * code binds the row.
 */
package com.mivorio.dev284639.app410368;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row view cache kept in the row's tag. entryId links the row to its cursor id for scroll
 * restoring.
 */
public final class EntryViewHolder {
	TextView titleView = null;
	TextView summaryView = null;
	TextView dateView = null;
	ImageView thumbView = null;
	
	int entryId = 0;

	protected EntryViewHolder() {

	}
}
