/*
 * Queries the feed's entries once and pages through them in a ViewPager whose adapter reads the
 * cursor, starting at the position from the intent. The share intent is rebuilt when the menu is
 * created and whenever a page is selected, using the title and link of the cursor row at the
 * current page. The cursor stays open for the activity's whole life and is closed in onDestroy.
 */
package com.mivorio.dev284639.app410368;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

/**
 * The reader: a page per entry of the feed, in the list's order, opened at the tapped entry.
 */
public final class RSSClassicContentActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener {
	static final String EXTRA_POSITION = "position";
	static final String EXTRA_DISPLAY_SETTINGS = "display_settings";

	/**
	 * Whether the pages show the entries' content (SHOW_RSS_CONTENT) or load their links.
	 */
	LinkAction displaySettings;

	private Cursor cursor;
	private ViewPager pager;
	private ShareActionProvider shareActionProvider;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		displaySettings = (LinkAction) intent.getSerializableExtra(EXTRA_DISPLAY_SETTINGS);
		// A missing extra falls back to showing the entry's content.
		if (displaySettings == null) {
			displaySettings = LinkAction.SHOW_RSS_CONTENT;
		}
		// The feed URL arrives in the same extra that DashboardActivity sets.
		cursor = RssFeedTask1.queryEntries(getContentResolver(), intent.getStringExtra(RssFeedTask1.EXTRA_FEED_URL));
		pager = new ViewPager(this);
		// A view needs an id for its state to be saved and restored.
		pager.setId(R.id.content_pager);
		pager.setAdapter(new RssContentPagerAdapter(this, this, getSupportFragmentManager(), cursor));
		// Pages follow cursor order, so the position passed in opens the same entry.
		pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0));
		pager.setOnPageChangeListener(this);
		setContentView(pager);
	}

	@Override
	protected final void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	/**
	 * The entry's content, else its summary.
	 */
	static String getEntryContent(Cursor cursor) {
		final String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		// A null or empty content falls back to the summary, which may itself be null.
		if (content == null || content.equals("")) {
			return cursor.getString(cursor.getColumnIndexOrThrow("summary"));
		}
		return content;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_content, menu);
		// Kept so that page changes can update its intent. The cast relies on the menu item
		// declaring this provider.
		shareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider();
		updateShareIntent();
		return true;
	}

	/**
	 * Shares the current page's title and link.
	 */
	private void updateShareIntent() {
		// Does nothing before the menu exists, or when the cursor has no row for the current page.
		if (shareActionProvider != null && cursor.moveToPosition(pager.getCurrentItem())) {
			final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			final Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			// The shared text is the title, a space, then the link.
			share.putExtra(Intent.EXTRA_TEXT, title + " " + cursor.getString(cursor.getColumnIndexOrThrow("link")));
			shareActionProvider.setShareIntent(share);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		updateShareIntent();
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		/* do nothing */
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		/* do nothing */
	}
}
