/*
 * Shows a ListView backed by ThemedDashboardAdapter. A tap at position n starts the activity named
 * by entry n of the class-name array and passes entry n of the feed array as the feed extra. Both
 * arrays are indexed by the same row position, so they must stay the same length and in the same
 * order as the rows.
 */
package com.mivorio.dev284639.app410368;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The launcher screen: one dashboard row per feed; a tap opens that row's screen on its feed.
 */
public final class DashboardActivity extends Activity implements ClassNameListProvider, AdapterView.OnItemClickListener {
	private ThemedDashboardAdapter adapter;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		adapter = new ThemedDashboardAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	protected final void onDestroy() {
		// The adapter is released before the superclass tears the activity down.
		adapter.release();
		super.onDestroy();
	}

	@Override
	public final String[] getClassNamesArray(Context context) {
		return context.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Intent intent = new Intent();
		// The position indexes the array directly, so row 2 opens the class at index 2, with the
		// feed at index 2.
		intent.setClassName(this, getClassNamesArray(this)[position]);
		intent.putExtra(RssFeedTask1.EXTRA_FEED_URL, getResources().getStringArray(R.array.activity_000_feeds)[position]);
		startActivity(intent);
	}
}
