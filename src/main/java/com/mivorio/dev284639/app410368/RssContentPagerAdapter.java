/*
 * Pager adapter that builds one content fragment per cursor row. It reads the title, link, entry
 * content and publication date, and passes the activity's display settings along.
 * getColumnIndexOrThrow makes a missing column throw rather than read a wrong index.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class RssContentPagerAdapter extends CursorPagerAdapter {
	
	final RSSClassicContentActivity activity;
	
	public RssContentPagerAdapter(RSSClassicContentActivity activity, Context context, FragmentManager fm, Cursor c) {
		super(context, fm, c);
		this.activity = activity;
	}
	
	@Override
	public final Fragment createFragment(Cursor cursor) {

		final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
		final String summary = RSSClassicContentActivity.getEntryContent(cursor);

		// The date stays empty when pubdate is null, blank or unparseable; otherwise it is
		// formatted relative to the current time.
		String date = "";
		final String pubDateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
		if (pubDateString != null && !pubDateString.equals("")) {
			final Date pubDate = DateHelper.parse(pubDateString);
			final Date now = new Date();
			if (pubDate != null) {
				date = DateHelper.formatRelative(pubDate, now);
			}
		}
		
		return RSSContentFragment.newInstance(title, link, summary, date, activity.displaySettings);
	}
}
