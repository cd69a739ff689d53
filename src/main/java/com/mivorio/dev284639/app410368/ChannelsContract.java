/*
 * Holds the content URI for the channels path of the RSS feed provider, with the BaseColumns
 * column names inherited.
 */
package com.mivorio.dev284639.app410368;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelsContract implements BaseColumns {
	
	public static final Uri CHANNELS_URI = Uri.parse("content://com.mivorio.dev284639.app410368.provider.RSSFeed/channels");
}
