/*
 * Holds two content URIs on the RSS feed provider authority: the entries path and the entrieslist
 * path. The _ID column name comes from BaseColumns.
 */
package com.mivorio.dev284639.app410368;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntriesContract implements BaseColumns {
	
	public static final Uri ENTRIES_URI = Uri.parse("content://com.mivorio.dev284639.app410368.provider.RSSFeed/entries");
	public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.mivorio.dev284639.app410368.provider.RSSFeed/entrieslist");
}
