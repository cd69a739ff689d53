/*
 * Drives the feed list screen for the stub RSS feed. It checks how rows show title, summary, date
 * and thumbnail, how the list keeps its place when rows are added above, how the pull-to-refresh
 * header responds to drags, and what a tap opens under each link-action setting. Setup opens the
 * screen, runs its first fetch, and keeps both the pull-to-refresh wrapper and the ListView inside
 * it: drags go to the wrapper while rows live in the list.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {
	private HttpServer server;
	private RssFeedTask1 screen;
	private PullToRefreshListView pullToRefresh;
	private ListView list;

	@Before
	public void openRssFeed() throws Exception {
		server = StubHost.serveStubs(0);
		screen = Robolectric.buildActivity(RssFeedTask1.class,
				new Intent().putExtra(RssFeedTask1.EXTRA_FEED_URL, StubHost.url(server, "rss.xml"))).setup().get();
		// Runs the fetch queued at start so the list has rows before any test reads it.
		StubHost.runServices();
		pullToRefresh = (PullToRefreshListView) screen.findViewById(R.id.feed_list);
		list = pullToRefresh.getRefreshableView();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String text(int row, int id) {
		// Child indexes count from the first visible row, not from the adapter's first item.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void entriesAreListedNewestFirstWithSummaryDateAndThumbnail() throws Exception {
		assertEquals(3, list.getChildCount());
		// The stored title carries bold markup, but the list shows only its text.
		assertEquals("Top story", text(0, R.id.entry_title));
		assertEquals("The newest story, with a picture beside it.", text(0, R.id.entry_description));
		assertEquals("2 Dec 2026", text(0, R.id.entry_date));
		assertEquals("The second story, with an image in its text.", text(1, R.id.entry_description));
		assertEquals("First story", text(2, R.id.entry_title));
		// The third entry has no summary, so its description view is hidden.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.entry_description).getVisibility());

		final ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail);
		final ImageView unloadable = (ImageView) list.getChildAt(1).findViewById(R.id.thumbnail);
		// Waits until both thumbnail loads have ended, which the test reads as both tags being
		// cleared.
		StubHost.idleUntil(() -> thumbnail.getTag() == null && unloadable.getTag() == null);
		assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		// The second row's image could not be loaded, so it keeps the default drawable, as does
		// the third row, which has no image at all.
		assertEquals(R.drawable.rss_feed_default, shadowOf(unloadable.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.rss_feed_default,
				shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void topEntryKeepsItsPlaceWhenNewerEntriesArrive() {
		final ContentValues values = new ContentValues();
		// The rows go into channel 1, which this test takes to be the channel the opened feed list
		// shows.
		values.put("channel_id", 1);
		for (int day = 1; day <= 9; day++) {
			values.put("guid", "old-" + day);
			values.put("title", "Old story " + day);
			// Nine January dates sort below the three fetched entries, so the top of the list is
			// unchanged and it stays at position 0.
			values.put("pubdate", "2026-01-0" + day + " 00:00:00");
			screen.getContentResolver().insert(EntriesContract.ENTRIES_URI, values);
		}
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getFirstVisiblePosition());
		values.put("guid", "news-4");
		values.put("title", "Breaking");
		values.put("pubdate", "2026-12-05 00:00:00");
		// A December 5 date sorts above everything, adding a row at position 0.
		screen.getContentResolver().insert(EntriesContract.ENTRIES_URI, values);
		ShadowLooper.idleMainLooper();
		// 3 fetched + 9 old + 1 new = 13. The first visible position moving to 1 means the list
		// shifted by the inserted row, so "Top story" stays the top row on screen.
		assertEquals(13, list.getCount());
		assertEquals(1, list.getFirstVisiblePosition());
		assertEquals("Top story", text(0, R.id.entry_title));
	}

	private void drag(float toY) {
		// Each gesture starts at y = 10 and moves to toY in two steps, so the pull distance is toY
		// - 10.
		final long now = SystemClock.uptimeMillis();
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, 100, toY / 2, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private String headerLabel() {
		return ((TextView) pullToRefresh.findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	@Test
	public void pullPastTheHeaderRefetchesAndAShortPullSpringsBack() throws Exception {
		final int headerHeight = pullToRefresh.getChildAt(0).getHeight();
		assertTrue(headerHeight > 0);
		// The header sits above the list, hidden by a negative top padding equal to its height.
		assertEquals(-headerHeight, pullToRefresh.getPaddingTop());

		// A pull of exactly one header height is too short: no fetch service starts and the header
		// scrolls back to 0.
		drag(10 + headerHeight);
		assertNull(shadowOf(screen).getNextStartedService());
		StubHost.idleUntil(() -> pullToRefresh.getScrollY() == 0);
		assertEquals(0, pullToRefresh.getScrollY());

		// A pull of three header heights passes the threshold: the header shows the loading label,
		// holds fully open at -headerHeight and queues a forced fetch.
		drag(10 + 3 * headerHeight);
		assertEquals("Loading…", headerLabel());
		StubHost.idleUntil(() -> pullToRefresh.getScrollY() == -headerHeight);
		assertEquals(-headerHeight, pullToRefresh.getScrollY());
		// peek leaves the intent queued, so runServices below still runs it.
		final Intent fetch = shadowOf(screen).peekNextStartedService();
		assertTrue(fetch.getBooleanExtra(RssService.EXTRA_FORCE, false));

		// When the fetch finishes the header closes and its label returns to the pull prompt.
		StubHost.runServices();
		StubHost.idleUntil(() -> pullToRefresh.getScrollY() == 0);
		assertEquals("Pull to refresh…", headerLabel());
		assertEquals(0, pullToRefresh.getScrollY());
	}

	private Intent tap(LinkAction action) {
		// commit writes the preference synchronously, so the tap that follows sees it.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString(RssFeedTask1.PREF_LINK_ACTION, action.name())
				.commit();
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aTapActsByTheLinkActionSetting() {
		// With no setting saved, the tap opens the reader at the tapped position in show-content
		// mode.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		final Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(RSSClassicContentActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, reader.getIntExtra(RSSClassicContentActivity.EXTRA_POSITION, -1));
		assertEquals(LinkAction.SHOW_RSS_CONTENT, reader.getSerializableExtra(RSSClassicContentActivity.EXTRA_DISPLAY_SETTINGS));

		assertEquals(LinkAction.OPEN_LINK_IN_APP,
				tap(LinkAction.OPEN_LINK_IN_APP).getSerializableExtra(RSSClassicContentActivity.EXTRA_DISPLAY_SETTINGS));

		// Browser mode skips the reader and opens the entry's link with ACTION_VIEW.
		final Intent browser = tap(LinkAction.OPEN_LINK_IN_BROWSER);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/news/2", browser.getDataString());
	}
}
