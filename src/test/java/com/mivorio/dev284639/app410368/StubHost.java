/*
 * Stands in for the network and the Android system in tests: a loopback HTTP server serves files
 * from stubs/, and the services the app starts are run synchronously on the test thread. The
 * openReader helper ties these together in a fixed order. It fetches the feed from the server,
 * runs the service that loads it, stores the link action, taps a row and then builds the reader
 * from the intent that the tap recorded.
 */
package com.mivorio.dev284639.app410368;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and the runner: serves stubs/ on this machine and runs the services
 * the app starts.
 */
final class StubHost {

	/**
	 * Serves the stubs/ folder on localhost; port 0 takes a free one.
	 */
	static HttpServer serveStubs(int port) throws IOException {
		// The path is resolved from the working directory, so tests must run from the folder that
		// holds stubs/.
		final File root = new File("stubs").getAbsoluteFile();
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			// The request path starts with a slash and is resolved under root. For example,
			// /rss.xml maps to stubs/rss.xml.
			final File file = new File(root, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				// A length of -1 sends the headers with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				final byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://localhost:" + server.getAddress().getPort() + "/" + path;
	}

	/**
	 * Runs each service the app has started, as Android would, then lets the main thread catch up.
	 * Returns how many ran.
	 */
	static int runServices() {
		int count = 0;
		Intent intent;
		// Each call removes the intent it returns, so the loop drains the queue, including any
		// services started by the services run here.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			final RssService service = Robolectric.buildService(RssService.class, intent).create().get();
			// The intent is handled directly on the test thread, so the work finishes before the
			// next intent is taken.
			service.onHandleIntent(intent);
			service.onDestroy();
			count++;
		}
		// Runs work that the services posted back to the main thread, before the count is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return count;
	}

	/**
	 * Lets the main thread run until the condition holds, for work handed back from other threads
	 * and for animations timed by the wall clock: both clocks move on together.
	 */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about five seconds, without failing, which leaves
		// the caller's assertion to catch it.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Advancing the looper by the same 10 ms just slept keeps its clock in step with real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/**
	 * Opens the reader as the feed screen does when its second entry is tapped.
	 */
	static RSSClassicContentActivity openReader(HttpServer server, LinkAction action) {
		final RssFeedTask1 screen = Robolectric.buildActivity(RssFeedTask1.class,
				new Intent().putExtra(RssFeedTask1.EXTRA_FEED_URL, url(server, "rss.xml"))).setup().get();
		// Loads rss.xml through the started service so the list has rows before the tap.
		runServices();
		// commit stores the preference synchronously, before the tap happens.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString(RssFeedTask1.PREF_LINK_ACTION, action.name())
				.commit();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.feed_list)).getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// The tap only records an intent, so the reader activity is built from that intent here.
		return Robolectric.buildActivity(RSSClassicContentActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
	}
}
