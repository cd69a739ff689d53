/*
 * Sends every touch event both to a MultiTouchDetector for pinches and to a GestureDetector for
 * taps, drags and flings; pinch steps go through ScaleGestureListener. The zoom and scroll
 * animations are runnables posted on the base class's handler, and they drive ImageViewTouchBase's
 * zoom and pan. The fields below carry gesture state between these listeners.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The pinch-zoom image view: double tap steps the zoom, a pinch zooms about the fingers, a drag
 * pans a zoomed image and a fling glides it; tap and long press reach the view's listeners.
 */
public class ImageViewTouch extends ImageViewTouchBase {
	final MultiTouchDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private final PinchListener pinchListener = new ScaleGestureListener(this);

	/**
	 * The zoom the next pinch starts from.
	 */
	float currentScaleFactor = 1.0f;

	/**
	 * Set once the user has pinched; a long press no longer counts then.
	 */
	boolean userScaled;

	/**
	 * 1 while double taps zoom in, -1 when the next one zooms back out.
	 */
	int doubleTapDirection = 1;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		// The anonymous listener forwards each pinch step's factor and focus point to
		// pinchListener.
		scaleDetector = new MultiTouchDetector(context, new DefaultScaleListener() {
			@Override
			public boolean onScale(MultiTouchDetector detector) {
				return pinchListener.onPinch(detector.getScaleFactor(), detector.focusX, detector.focusY);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the following moves and the final up coming to this view.
		return true;
	}

	/**
	 * Doubles the zoom until it reaches the maximum; the tap after that goes back to 1.
	 */
	final float computeDoubleTapScale(float scale, float maxZoom) {
		// Example with a maximum of 8, starting from 1: taps give 2 and 4. The next gives 8, since
		// 4 × 2 is not below 8, and flips the direction. The tap after that returns to 1.
		if (doubleTapDirection == 1) {
			if (scale * 2 < maxZoom) {
				return scale * 2;
			}
			doubleTapDirection = -1;
			return maxZoom;
		}
		doubleTapDirection = 1;
		return 1.0f;
	}

	final void animateZoomTo(float scale, float focusX, float focusY, float durationMs) {
		final float startScale = getScale();
		// The last rate argument is the scale change per millisecond: going from 1 to 3 over 300
		// ms passes 2/300.
		handler.post(new ScaleAnimation(this, durationMs, System.currentTimeMillis(), startScale,
				(scale - startScale) / durationMs, focusX, focusY));
	}

	final void animateScrollBy(float dx, float dy) {
		handler.post(new ScrollAnimation(this, System.currentTimeMillis(), dx, dy));
	}

	/**
	 * Called after a long press has reached the long-click listener.
	 */
	static void onLongPressed() {
	}
}
