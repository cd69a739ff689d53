/*
 * Starts the dashboard activity under Robolectric and checks its list of feeds: each row's title,
 * its optional subtitle, its background and its icon. It also checks that tapping a row starts the
 * feed screen with that row's feed URL.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Test
	public void startShowsEachRowAndATapOpensItsFeed() throws Exception {
		final DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The list is the view set as content, so it is the first child of the
		// android.R.id.content frame; two children means both rows were laid out.
		final ListView rows = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, rows.getChildCount());

		final View first = rows.getChildAt(0);
		final View second = rows.getChildAt(1);
		assertEquals("News", ((TextView) first.findViewById(R.id.dashboard_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.dashboard_subtitle).getVisibility());
		assertEquals("RSS 2.0 feed", ((TextView) first.findViewById(R.id.dashboard_subtitle)).getText().toString());
		// A row with no subtitle hides the subtitle view entirely rather than leaving it empty.
		assertEquals(View.GONE, second.findViewById(R.id.dashboard_subtitle).getVisibility());
		assertEquals(R.drawable.dash_list_selector_holo_light_000, shadowOf(first.getBackground()).getCreatedFromResId());

		final ImageView icon = (ImageView) second.findViewById(R.id.dashboard_thumbnail);
		// The test treats a cleared tag as the end of the icon load, so it idles until then and
		// the drawable read next is final.
		StubHost.idleUntil(() -> icon.getTag() == null);
		assertNull(icon.getTag());
		assertEquals(R.drawable.dashboard_icon_atom, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Position 1 and id 1 select the second row; the started intent is read from the shadow,
		// so nothing is actually launched.
		rows.performItemClick(second, 1, 1);
		final Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(RssFeedTask1.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://localhost:18439/atom.xml", opened.getStringExtra(RssFeedTask1.EXTRA_FEED_URL));
	}
}
