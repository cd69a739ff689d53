package com.mivorio.dev284639.app410368;

/**
 * Refresh hook that makes its feed task fetch again, passing true.
 */
final class FeedRefreshCallback3 implements Refreshable {
	final RssFeedTask3 feed;
	
	FeedRefreshCallback3(RssFeedTask3 feed) {
		this.feed = feed;
	}

	@Override
	public final void refresh() {
		this.feed.fetch(true);	
	}
}
