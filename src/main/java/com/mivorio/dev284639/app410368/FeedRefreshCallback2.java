/*
 * Refreshable that, when refreshed, calls fetch(true) on the RssFeedTask1 it was built with.
 */
package com.mivorio.dev284639.app410368;

final class FeedRefreshCallback2 implements Refreshable {
	final RssFeedTask1 feed;
	
	FeedRefreshCallback2(RssFeedTask1 feed) {
		this.feed = feed;
	}

	@Override
	public final void refresh() {
		this.feed.fetch(true);	
	}
}
