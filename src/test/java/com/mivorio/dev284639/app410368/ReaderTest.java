/*
 * Opens the entry reader over the stub RSS feed and checks its pager of entry pages: which entry
 * it starts on, how each page loads either HTML or the entry's link, how the loading indicator
 * follows the page, and how the page's WebViewClient routes URLs. StubHost.openReader does the
 * fetch and opens the reader. page finds a pager fragment by the tag FragmentPagerAdapter gives
 * it.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	private HttpServer server;
	private RSSClassicContentActivity reader;
	private ViewPager pager;

	@Before
	public void fetchRssFeed() throws Exception {
		server = StubHost.serveStubs(0);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void openReader(LinkAction action) {
		reader = StubHost.openReader(server, action);
		pager = (ViewPager) reader.findViewById(R.id.content_pager);
	}

	private RSSContentFragment page(int position) {
		return (RSSContentFragment) reader.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + position);
	}

	private WebView webView(int position) {
		return (WebView) page(position).getView().findViewById(R.id.content_web);
	}

	@Test
	public void readerOpensAtTheTappedEntryAndSwipesToTheNext() {
		openReader(LinkAction.SHOW_RSS_CONTENT);
		assertEquals(3, pager.getAdapter().getCount());
		// The reader starts at the tapped entry, position 1.
		assertEquals(1, pager.getCurrentItem());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView(1)).getLastLoadDataWithBaseURL();
		// The base URL is the entry's link, so the relative image src in the content resolves
		// against it.
		assertEquals("http://localhost/news/2", page.baseUrl);
		// The page is built from the title, the display date and the stored content.
		assertEquals("<h2>Second story</h2><p>1 Dec 2026</p><p><img src=\"images/inline.png\"/>"
				+ "The second story, with an image in its text.</p>", page.data);

		// Swiping to position 2 shows the next, older entry.
		pager.setCurrentItem(2);
		assertTrue(shadowOf(webView(2)).getLastLoadDataWithBaseURL().data.startsWith("<h2>First story</h2>"));
	}

	@Test
	public void linkActionTwoLoadsTheEntrysLinkAndTheIndicatorShowsWhileItLoads() throws Exception {
		openReader(LinkAction.OPEN_LINK_IN_APP);
		final WebView webView = webView(1);
		assertEquals("http://localhost/news/2", shadowOf(webView).getLastLoadedUrl());

		final WebViewClient client = shadowOf(webView).getWebViewClient();
		final View indicator = page(1).getView().findViewById(R.id.content_loading);
		// Calls the client's callbacks directly, since the shadow WebView loads nothing;
		// pageLoading and the indicator follow these calls.
		client.onPageStarted(webView, "http://localhost/news/2", null);
		assertTrue(page(1).pageLoading);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		client.onPageFinished(webView, "http://localhost/news/2");
		assertFalse(page(1).pageLoading);
		// Hiding the indicator takes looper time, hence the wait.
		StubHost.idleUntil(() -> indicator.getVisibility() == View.GONE);
		assertEquals(View.GONE, indicator.getVisibility());
	}

	private Intent route(WebView webView, String url, int hitType) {
		// The hit type tells the client whether the URL came from a tapped link.
		final WebView.HitTestResult hit = new WebView.HitTestResult();
		hit.setType(hitType);
		shadowOf(webView).setHitTestResult(hit);
		// The client must claim every URL here; it then either starts an activity or loads the URL
		// itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		return shadowOf(reader).getNextStartedActivity();
	}

	@Test
	public void appLinksAndTappedWebLinksLeaveWhileOtherLoadsStay() {
		openReader(LinkAction.SHOW_RSS_CONTENT);
		final WebView webView = webView(1);
		final int tapped = WebView.HitTestResult.SRC_ANCHOR_TYPE;
		// A tapped tel: link opens the dialler with ACTION_DIAL.
		assertEquals(Intent.ACTION_DIAL, route(webView, "tel:5550100", tapped).getAction());
		for (String url : new String[] { "mailto:a@localhost", "geo:0,0", "market://details?id=x", "http://localhost/x" }) {
			final Intent intent = route(webView, url, tapped);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
		// A load not started by a tap, such as a redirect, stays in the WebView and starts
		// nothing.
		assertNull(route(webView, "http://localhost/redirect", WebView.HitTestResult.UNKNOWN_TYPE));
		assertEquals("http://localhost/redirect", shadowOf(webView).getLastLoadedUrl());
		// A file URL stays in the WebView even when tapped.
		assertNull(route(webView, "file:///android_asset/page.html", tapped));
		assertEquals("file:///android_asset/page.html", shadowOf(webView).getLastLoadedUrl());
	}
}
