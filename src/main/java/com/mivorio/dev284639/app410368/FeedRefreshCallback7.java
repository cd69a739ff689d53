package com.mivorio.dev284639.app410368;

/**
 * Refresh hook that makes its feed task fetch again, passing true.
 */
final class FeedRefreshCallback7 implements Refreshable {
	final RssFeedTask7 feed;
	
	FeedRefreshCallback7(RssFeedTask7 feed) {
		this.feed = feed;
	}

	@Override
	public final void refresh() {
		this.feed.fetch(true);	
	}
}
