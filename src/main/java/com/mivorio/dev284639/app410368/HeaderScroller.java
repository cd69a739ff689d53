package com.mivorio.dev284639.app410368;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates the header scroll from fromY to toY over 190 ms. It reposts itself about every 16 ms
 * until it reaches toY or stop() is called.
 */
final class HeaderScroller implements Runnable {
	private final Handler handler;

	private final int startScroll;
	private final int endScroll;
	
	private long startTime = -1;
	private int lastScroll = -1;
	
	private final Interpolator interpolator;

	private boolean running = true;
	final PullToRefreshBase owner;
	
	private final static int ANIMATION_DURATION_MS = 190;

	public HeaderScroller(PullToRefreshBase owner, Handler handler, int fromY, int toY) {
		this.owner = owner;
		this.handler = handler;
		startScroll = fromY;
		endScroll = toY;
		interpolator = new AccelerateDecelerateInterpolator();
	}

	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}
	
	@Override
	public final void run() {

		/**
		 * Only set startTime if this is the first time we're starting,
		 * else actually calculate the Y delta
		 */
		if (startTime == -1L) {
			startTime = System.currentTimeMillis();
		} else {

			/**
			 * Elapsed time normalized to the range 0..1000
			 */
			long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
			// Clamping holds late frames at the end. At 285 ms, 1000*285/190 = 1500, which becomes
			// 1000.
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
			
			final float scaleFactor = interpolator.getInterpolation(normalizedTime / 1000f);
			// The scroll moves away from start by deltaY. For example, start 0, end -100 and
			// factor 0.5 give deltaY 50 and a scroll of -50.
			final float deltaY = scaleFactor * (startScroll - endScroll);
			
			lastScroll = startScroll - Math.round(deltaY);
			owner.setHeaderScroll(lastScroll);
		}
		// If we're not at the target Y, keep going...
		if (running && (endScroll != lastScroll)) {
			// Stops once the rounded scroll equals endScroll. If endScroll is -1, it already
			// matches the initial lastScroll, so the first run posts nothing.
			handler.postDelayed(this, 16);
		}
	}
}
