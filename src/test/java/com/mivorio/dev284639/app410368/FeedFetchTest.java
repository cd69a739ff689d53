/*
 * Runs the feed screen against a local stub HTTP server and checks what the fetch service stores
 * in the content provider for RSS and Atom feeds, how refetches and failures behave, and how feed
 * dates are normalised and shown. Each test gets a fresh server from serve, which stop shuts down
 * afterwards. openFeedScreen launches the screen with a feed URL and then runs the queued service
 * by hand, because Robolectric does not run it by itself. Rows are read back through queryEntries
 * using the same URL.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedFetchTest {
	private HttpServer server;
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is why StubHost.url is always given the
		// server to build URLs from.
		server = StubHost.serveStubs(0);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private RssFeedTask1 openFeedScreen(String path) {
		final RssFeedTask1 screen = Robolectric.buildActivity(RssFeedTask1.class, new android.content.Intent()
				.putExtra(RssFeedTask1.EXTRA_FEED_URL, StubHost.url(server, path))).setup().get();
		// Opening the screen must queue exactly one fetch; the assertion reads runServices' result
		// as the number of services it ran.
		assertEquals(1, StubHost.runServices());
		return screen;
	}

	private Cursor entries(String path) {
		return RssFeedTask1.queryEntries(resolver, StubHost.url(server, path));
	}

	private static String get(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	@Test
	public void rssFeedIsStoredNewestFirstWithDatesLinksAndImages() throws Exception {
		openFeedScreen("rss.xml");
		final Cursor cursor = entries("rss.xml");
		// The three items come back newest first, so the first row carries the latest date.
		assertEquals(3, cursor.getCount());
		cursor.moveToFirst();
		// The title is stored with its markup as sent; the list shows it without the tags (see
		// FeedScreenTest).
		assertEquals("<b>Top</b> story", get(cursor, "title"));
		assertEquals("2026-12-02 14:00:00", get(cursor, "pubdate"));
		assertEquals("https://localhost/news/3", get(cursor, "link"));
		assertEquals(StubHost.url(server, "images/red.png"), get(cursor, "media_link"));

		// An entry's image is served by the provider under the entries URI with the entry's _id
		// appended; the 160-pixel width confirms that the stub image itself came back.
		final InputStream image = resolver.openInputStream(ContentUris.withAppendedId(EntriesContract.ENTRIES_URI,
				cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
		final Bitmap bitmap = BitmapFactory.decodeStream(image);
		image.close();
		assertEquals(160, bitmap.getWidth());
		cursor.moveToNext();
		// The second item has no media link, so its thumb is the image src found in its text, kept
		// relative.
		assertEquals("images/inline.png", get(cursor, "thumb"));
		cursor.moveToNext();
		assertEquals("2026-11-30 07:00:00", get(cursor, "pubdate"));
		cursor.close();
	}

	@Test
	public void atomFeedIsStoredAndARefetchAddsNoEntryTwice() {
		final RssFeedTask1 screen = openFeedScreen("atom.xml");
		// A forced fetch goes to the network again even though the channel was just loaded; the
		// count staying at 3 shows that entries are matched and not added twice.
		screen.fetch(true);
		assertEquals(1, StubHost.runServices());
		final Cursor cursor = entries("atom.xml");
		assertEquals(3, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("Release notes", get(cursor, "title"));
		assertEquals("2026-12-03 10:00:00", get(cursor, "pubdate"));
		assertEquals("http://localhost/updates/2", get(cursor, "link"));
		// Atom content is stored with its HTML markup kept.
		assertEquals("<p>What changed in this release, <b>in full</b>.</p>", get(cursor, "content"));
		assertEquals(StubHost.url(server, "images/green.png"), get(cursor, "media_link"));
		cursor.moveToNext();
		// No published date: the entry is dated by its update.
		assertEquals("2026-11-28 20:15:00", get(cursor, "pubdate"));
		cursor.moveToNext();
		// XHTML content keeps its wrapping div and namespace, and the escaped ampersand stays
		// escaped.
		assertEquals("<div xmlns=\"http://www.w3.org/1999/xhtml\"><p>Fixed <i>soon</i> &amp; for good.</p></div>",
				get(cursor, "content"));
		cursor.close();
	}

	@Test
	public void failuresShowAToastAndAFreshChannelIsNotFetchedAgainUnlessForced() {
		// The stub server does not serve this path, so the fetch fails and shows this toast.
		openFeedScreen("missing.xml");
		assertEquals("The feed could not be loaded", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		final RssFeedTask1 screen = openFeedScreen("rss.xml");
		// With the server stopped, any real request would fail and toast, so the absence of a
		// toast after fetch(false) proves the fetch for the just-loaded channel was skipped.
		server.stop(0);
		screen.fetch(false);
		StubHost.runServices();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Forcing ignores freshness, reaches the stopped server and fails with a toast.
		screen.fetch(true);
		StubHost.runServices();
		assertNotNull(ShadowToast.getTextOfLatestToast());

		final Cursor cursor = entries("rss.xml");
		// The last row is the oldest entry, which has no image, so the provider answers its image
		// URI with FileNotFoundException.
		cursor.moveToLast();
		try {
			resolver.openInputStream(ContentUris.withAppendedId(EntriesContract.ENTRIES_URI,
					cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
			throw new AssertionError("an entry with no image gave one");
		} catch (FileNotFoundException expected) {
		}
		cursor.close();
	}

	@Test
	public void feedDatesAreStoredInUtcAndShownRelativeToNow() {
		// toStored turns RFC 822 and ISO 8601 dates into "yyyy-MM-dd HH:mm:ss" in UTC: 08:00 at
		// +0100 becomes 07:00 and 22:15 at +02:00 becomes 20:15, while surrounding spaces and
		// fractional seconds are dropped.
		assertEquals("2026-11-30 07:00:00", FeedDates.toStored("Mon, 30 Nov 2026 08:00:00 +0100"));
		assertEquals("2026-11-30 08:00:00", FeedDates.toStored(" 30 Nov 2026 08:00:00 GMT "));
		assertEquals("2026-11-28 20:15:00", FeedDates.toStored("2026-11-28T22:15:00+02:00"));
		assertEquals("2026-11-28 22:15:00", FeedDates.toStored("2026-11-28T22:15:00.250Z"));
		final String now = FeedDates.now();
		// A date that cannot be read is stored as the current time, so it must fall between two
		// calls to now.
		final String unreadable = FeedDates.toStored("someday");
		assertTrue(unreadable.compareTo(now) >= 0 && unreadable.compareTo(FeedDates.now()) <= 0);

		assertNull(DateHelper.parse("someday"));
		final java.util.Date date = DateHelper.parse("2026-12-10 12:00:00");
		final long minute = 60 * 1000L;
		// formatRelative bands the gap: under a minute is "just now", then whole minutes up to 59,
		// whole hours up to 23, "yesterday" below 48 hours, and from 48 hours on the date itself.
		assertEquals("just now", DateHelper.formatRelative(date, new java.util.Date(date.getTime() + 59 * 1000L)));
		assertEquals("1 minute ago", DateHelper.formatRelative(date, new java.util.Date(date.getTime() + minute)));
		assertEquals("59 minutes ago", DateHelper.formatRelative(date, new java.util.Date(date.getTime() + 59 * minute)));
		assertEquals("23 hours ago", DateHelper.formatRelative(date, new java.util.Date(date.getTime() + 23 * 60 * minute)));
		assertEquals("yesterday", DateHelper.formatRelative(date, new java.util.Date(date.getTime() + 47 * 60 * minute)));
		assertEquals("10 Dec 2026", DateHelper.formatRelative(date, new java.util.Date(date.getTime() + 48 * 60 * minute)));
	}
}
