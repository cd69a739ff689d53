/*
 * A Robolectric test run that takes the feed URLs from a resource and starts the stub server on
 * the first URL's port. It builds the dashboard, waits until the last row's thumbnail has no tag,
 * and prints the screen. It then clicks each row, takes the intent the dashboard started, builds
 * the feed activity from it, and runs the requested services. It waits until the first entry's
 * thumbnail has no tag and prints that screen. The server is stopped in finally, even when a step
 * throws.
 */
package com.mivorio.dev284639.app410368;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would and prints what each screen shows: the dashboard, then each row's
 * feed screen. It serves stubs/ where the feed settings point and runs the services the app asks
 * for. Run it by name: mvn -B test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		final String[] feeds = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.activity_000_feeds);
		// The port comes from the first feed URL.
		final HttpServer server = StubHost.serveStubs(Uri.parse(feeds[0]).getPort());
		try {
			final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
			final ListView rows = (ListView) ((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0);
			StubHost.idleUntil(() -> ((ImageView) rows.getChildAt(rows.getChildCount() - 1)
					.findViewById(R.id.dashboard_thumbnail)).getTag() == null);
			print(dashboard);
			for (int i = 0; i < rows.getChildCount(); i++) {
				// The click goes through the list, so the dashboard's own listener builds the feed
				// intent; Robolectric records it instead of starting it.
				rows.performItemClick(rows.getChildAt(i), i, i);
				final Intent intent = shadowOf(dashboard).getNextStartedActivity();
				final Activity feed = Robolectric.buildActivity(RssFeedTask1.class, intent).setup().get();
				// This runs the services requested so far, among them the fetch started in the
				// feed activity's onCreate.
				StubHost.runServices();
				final ListView entries = ((PullToRefreshListView) feed.findViewById(R.id.feed_list)).getRefreshableView();
				StubHost.idleUntil(() -> ((ImageView) entries.getChildAt(0).findViewById(R.id.thumbnail)).getTag() == null);
				print(feed);
			}
		} finally {
			server.stop(0);
		}
	}

	private static void print(Activity activity) {
		final String feed = activity.getIntent().getStringExtra(RssFeedTask1.EXTRA_FEED_URL);
		System.out.println("== " + activity.getClass().getSimpleName() + (feed == null ? "" : " " + feed));
		print(activity.findViewById(android.R.id.content), "");
		System.out.println();
	}

	private static void print(View view, String indent) {
		// Hidden views, and views with no visible rectangle on screen, are skipped together with
		// their children, so list rows beyond the screen are left out.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// An image is printed as its drawable's intrinsic size, for example "[image 256x256]".
			System.out.println(indent + "[image " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
					+ ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
		}
		if (view instanceof ViewGroup) {
			// Each ListView level adds "| " to the indent, so a title inside a row of a top-level
			// list prints as "| title".
			final String inner = view instanceof ListView ? indent + "| " : indent;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), inner);
			}
		}
	}
}
