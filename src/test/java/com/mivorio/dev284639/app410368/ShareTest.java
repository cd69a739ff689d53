/*
 * Checks the reader's Share submenu, built from ActivityChooserModel and ShareActionProvider,
 * against two fake share targets. It covers what a chosen target receives, how the choice is kept
 * in the history file and reorders targets after a restart, how a broken history file and a
 * vetoing listener are handled, and how DefaultActivitySorter weighs history by age. The model
 * keeps per-file instances in a static cache and does history file work on a static executor, so
 * the tests reach both by reflection to simulate restarts and to wait for that work.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.SubMenu;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private HttpServer server;
	private RSSClassicContentActivity reader;

	@Before
	public void openReaderWithTwoShareTargets() throws Exception {
		// Clears models left by earlier tests before any are made here.
		restart();
		server = StubHost.serveStubs(0);
		reader = StubHost.openReader(server, LinkAction.SHOW_RSS_CONTENT);
		for (String name : new String[] { "Mail", "Chat" }) {
			// The targets are registered in this order, which is the order shown when no history
			// counts.
			shadowOf(reader.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_SEND).setType("text/plain"), target(name));
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static ResolveInfo target(String name) {
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// The package and class names are what history records and the sent intent's component
		// refer to.
		info.activityInfo.packageName = "app." + name.toLowerCase();
		info.activityInfo.name = "app." + name.toLowerCase() + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
		info.nonLocalizedLabel = name;
		return info;
	}

	/**
	 * A new process: the per-file models are gone, so the next one reads its history file.
	 */
	private static void restart() throws Exception {
		final Field cache = ActivityChooserModel.class.getDeclaredField("sHistoryCache");
		cache.setAccessible(true);
		((Map) cache.get(null)).clear();
	}

	/**
	 * Waits for the history reads and writes queued so far, then lets the UI thread re-sort.
	 */
	private static void drainHistoryTasks() throws Exception {
		final Field executor = ActivityChooserModel.class.getDeclaredField("sExecutor");
		executor.setAccessible(true);
		final CountDownLatch done = new CountDownLatch(1);
		((Executor) executor.get(null)).execute(done::countDown);
		// The wait ends after 5 seconds without failing, even if the task never ran.
		done.await(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the reader's menu as ActionBarSherlock does and opens Share, once the history is read.
	 */
	private SubMenu openShare() throws Exception {
		final MenuBuilder menu = new MenuBuilder(reader);
		// Fills the menu as the action bar would, which creates the share provider for the current
		// entry.
		reader.onCreateOptionsMenu(menu);
		// The count is read from the model cached for the default history file.
		final ActivityChooserModel model = ActivityChooserModel.getInstance(reader,
				ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		drainHistoryTasks();
		assertEquals(2, model.getActivityCount());
		// Opening the item builds its submenu of targets.
		menu.performIdentifierAction(R.id.menu_share, 0);
		return menu.findItem(R.id.menu_share).getSubMenu();
	}

	private static String[] labels(SubMenu subMenu) {
		return new String[] { subMenu.getItem(0).getTitle().toString(), subMenu.getItem(1).getTitle().toString() };
	}

	@Test
	public void aChosenTargetGetsTheEntryAndComesFirstAfterARestart() throws Exception {
		SubMenu share = openShare();
		assertEquals(Arrays.asList("Mail", "Chat"), Arrays.asList(labels(share)));
		// Item 1 is Chat; the entry shared is the one the reader shows at position 1.
		share.performIdentifierAction(1, 0);
		final Intent sent = shadowOf(reader).getNextStartedActivity();
		assertEquals(new ComponentName("app.chat", "app.chat.Share"), sent.getComponent());
		assertEquals("Second story", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Second story http://localhost/news/2", sent.getStringExtra(Intent.EXTRA_TEXT));

		// The history write must finish before the restart drops the model, or the reread would
		// miss it.
		drainHistoryTasks();
		restart();
		((ViewPager) reader.findViewById(R.id.content_pager)).setCurrentItem(2);
		share = openShare();
		// After the restart the file is read again and Chat, chosen once, sorts first; item 1 is
		// now Mail.
		assertEquals(Arrays.asList("Chat", "Mail"), Arrays.asList(labels(share)));
		share.performIdentifierAction(1, 0);
		assertEquals("First story http://localhost/news/1",
				shadowOf(reader).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aCheckThatAnswersTrueStopsTheLaunchAndABrokenHistoryReadsAsNone() throws Exception {
		final FileOutputStream out = reader.openFileOutput(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME, 0);
		// The file is cut off mid-record and cannot be parsed. The order therefore stays as
		// registered, even though the complete record gives Chat weight 5.
		out.write(("<historical-records><historical-record activity=\"app.chat/app.chat.Share\" time=\"1\" weight=\"5\"/>"
				+ "<historical-record activity=").getBytes());
		out.close();
		restart();
		final SubMenu share = openShare();
		assertEquals(Arrays.asList("Mail", "Chat"), Arrays.asList(labels(share)));
		final ShareActionProvider provider = (ShareActionProvider) share.getItem().getActionProvider();
		// A listener returning true takes over the choice, so no activity is started.
		provider.setOnChooseActivityListener(() -> true);
		share.performIdentifierAction(0, 0);
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	@Test
	public void newerChoicesWeighMore() {
		final ResolveInfo mail = target("Mail");
		final ResolveInfo chat = target("Chat");
		final List<ActivityRecord> activities = new ArrayList<ActivityRecord>(
				Arrays.asList(new ActivityRecord(null, mail), new ActivityRecord(null, chat)));
		final List<HistoricalRecord> history = Arrays.asList(
				new HistoricalRecord(new ComponentName("app.chat", "app.chat.Share"), 1, 1.0f),
				new HistoricalRecord(new ComponentName("app.mail", "app.mail.Share"), 2, 1.0f));
		// History times 1 and 2 make Mail's record the newer one: it keeps its full weight of 1.0,
		// while Chat's older record counts only 0.95.
		new DefaultActivitySorter(null).sort(activities, history);
		assertEquals(mail, activities.get(0).resolveInfo);
		assertEquals(1.0f, activities.get(0).weight, 0.0f);
		assertEquals(0.95f, activities.get(1).weight, 0.0001f);
	}
}
