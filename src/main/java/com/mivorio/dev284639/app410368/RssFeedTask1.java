/*
 * The feed screen's activity takes the feed URL from its intent and opens a cursor over that
 * feed's entries with queryEntries. It binds the cursor to an RssEntryAdapter and starts an
 * unforced fetch. The cursor lives as long as the activity and is closed in onDestroy. New rows
 * appear without requerying by hand, because the provider's change notifications reach this
 * cursor. Each fetch, whether started here or by the refresh listener, ends the refresh indicator
 * through a ResultReceiver.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The feed screen: the feed's entries, newest first, refreshed by pulling the list down. A tap
 * acts by the link-action setting.
 */
public final class RssFeedTask1 extends Activity implements AdapterView.OnItemClickListener {
	static final String EXTRA_FEED_URL = "feed_url";

	/**
	 * Selects one feed's entries by the feed's URL, so that it holds before the first fetch too.
	 */
	private static final String ENTRIES_SELECTION = "channel_id = (SELECT _id FROM channels WHERE url = ?)";

	/**
	 * The preference that overrides the shipped link action.
	 */
	static final String PREF_LINK_ACTION = "link_action";

	/**
	 * This handler is created on the activity's thread, so ResultReceiver callbacks arrive where
	 * the views may be touched.
	 */
	private final Handler handler = new Handler();
	private String feedUrl;
	private PullToRefreshListView pullToRefresh;
	private Cursor cursor;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_feed);
		feedUrl = getIntent().getStringExtra(EXTRA_FEED_URL);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.feed_list);
		final ListView list = pullToRefresh.getRefreshableView();
		// The cursor belongs to this activity and is closed in onDestroy.
		cursor = queryEntries(getContentResolver(), feedUrl);
		final RssEntryAdapter adapter = new RssEntryAdapter(this, cursor, list, R.layout.rss_entry_row, (byte) 0);
		// Entries with an enclosed image show it too, as the provider serves it.
		adapter.useMediaLink = true;
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setEmptyView(findViewById(R.id.feed_empty));
		pullToRefresh.setOnRefreshListener(new FeedRefreshCallback1(this));
		// The fetch is unforced, so RssService skips the download when the channel was fetched
		// within its minimum interval.
		fetch(false);
	}

	@Override
	protected final void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	/**
	 * The feed's entries in the list's order, newest first; the reader pages through the same.
	 */
	static Cursor queryEntries(ContentResolver resolver, String feedUrl) {
		// The null sort order leaves the order to the provider.
		return resolver.query(EntriesContract.ENTRIES_LIST_URI, null, ENTRIES_SELECTION, new String[] { feedUrl }, null);
	}

	/**
	 * Asks RssService for the feed; the refresh ends when the fetch does.
	 */
	final void fetch(boolean force) {
		final Intent intent = new Intent(this, RssService.class);
		intent.putExtra(RssService.EXTRA_FEED_URL, feedUrl);
		intent.putExtra(RssService.EXTRA_FORCE, force);
		// RssService sends to this receiver after every intent, whether the fetch succeeded, was
		// skipped or failed, so the refresh always ends.
		intent.putExtra(RssService.EXTRA_RECEIVER, new ResultReceiver(handler) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// This also runs after the initial fetch from onCreate, when no pull-to-refresh is
				// in progress.
				pullToRefresh.onRefreshComplete();
			}
		});
		startService(intent);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Cursor entry = (Cursor) parent.getItemAtPosition(position);
		// The stored string must be the name of a LinkAction constant, otherwise valueOf throws
		// IllegalArgumentException. Without a preference, the string resource supplies the
		// default.
		final LinkAction action = LinkAction.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(PREF_LINK_ACTION, getString(R.string.link_action)));
		// ActionSwitchMap turns the enum ordinal into a case number. Cases 1 and 2 open the
		// reader, case 3 opens the link, and any other value does nothing.
		switch (ActionSwitchMap.LINK_ACTION_CASES[action.ordinal()]) {
		case 1:
		case 2:
			final Intent intent = new Intent(this, RSSClassicContentActivity.class);
			intent.putExtra(EXTRA_FEED_URL, feedUrl);
			// This is the row's position in this list; the reader uses the same queryEntries
			// order, so the position finds the same entry there.
			intent.putExtra(RSSClassicContentActivity.EXTRA_POSITION, position);
			intent.putExtra(RSSClassicContentActivity.EXTRA_DISPLAY_SETTINGS, action);
			startActivity(intent);
			break;
		case 3:
			// The link comes from the tapped row's cursor. UrlLauncher throws when no app can take
			// it.
			UrlLauncher.openUrl(this, entry.getString(entry.getColumnIndexOrThrow("link")));
			break;
		}
	}
}
