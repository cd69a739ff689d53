/*
 * Checks the zoomable image view's gestures in a bare activity: double-tap zoom steps, pinch zoom
 * about the fingers, panning and gliding, and which taps and long presses reach the listeners.
 * touch builds each event and then drains the main looper until the view's wall-clock animations
 * end, so each assertion sees a settled matrix. getScale is relative to the fitted size; because
 * the fit is 0.5, imageMatrix doubles the raw scale to match it.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {
	private ImageViewTouch view;
	/**
	 * Counters bumped by the listeners set in showImage.
	 */
	private int clicks;
	private int longClicks;
	/**
	 * Every event of a gesture carries the time of its ACTION_DOWN, as MotionEvent expects.
	 */
	private long downTime;

	/**
	 * A 600x300 bitmap in a 300x300 view: fitted at half size, 75 pixels from the top; maximum zoom 8.
	 */
	@Before
	public void showImage() {
		// Earlier tests leave cursors to the finalizer; when it ran during a wall-clock animation
		// here, the animation's next message went missing from the main looper: let it run first.
		System.gc();
		System.runFinalization();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ImageViewTouch(activity, null);
		activity.setContentView(view, new FrameLayout.LayoutParams(300, 300));
		ShadowLooper.idleMainLooper();
		view.setImageBitmap(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
		view.setOnClickListener(v -> clicks++);
		// Returning true marks the long press as consumed.
		view.setOnLongClickListener(v -> ++longClicks > 0);
		assertEquals(8.0f, view.getMaxZoom(), 0.0f);
	}

	private void touch(int action, float... xy) {
		final long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// xy holds an x,y pair per pointer, so halving its length gives the pointer count; pointer
		// ids follow argument order.
		final int pointers = xy.length / 2;
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Runs messages due within 50 ms, such as gesture timeouts, before waiting on animations.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		// Zoom and glide animations are timed by the wall clock: let them end.
		for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// Parking lets real time pass for the animations; the loop gives up after 200 rounds
			// of 5 ms, about one second.
			LockSupport.parkNanos(5000000);
			ShadowLooper.idleMainLooper();
		}
	}

	private void doubleTap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void pinch(float... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Both fingers are now down; the second pointer is index 1, packed into the action's
		// pointer-index bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), xy[0], xy[1], xy[2], xy[3]);
		// After the two start points, each further group of four is one move of both fingers; the
		// last group is also where they lift.
		for (int i = 4; i < xy.length; i += 4) {
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], xy[i + 2], xy[i + 3]);
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), xy[xy.length - 4],
				xy[xy.length - 3], xy[xy.length - 2], xy[xy.length - 1]);
		touch(MotionEvent.ACTION_UP, xy[xy.length - 4], xy[xy.length - 3]);
		// No scale gesture may be left open for the next step.
		assertFalse(view.scaleDetector.isInProgress());
	}

	private float[] imageMatrix() {
		final float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Doubling the scale reads the fitted half size as 1; the two translations place the
		// image's top-left corner.
		return new float[] { values[Matrix.MSCALE_X] * 2, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] };
	}

	@Test
	public void doubleTapsZoomInAboutTheTapInStepsAndThenBack() {
		// Zoom 2 makes the raw scale 1. The image point under x = 60 was image x 120, so the x
		// offset becomes 60 - 120 = -60; the 300-high image now fills the view, so y is 0.
		doubleTap(60, 150);
		assertEquals(2.0f, view.getScale(), 0.001f);
		assertEquals(-60.0f, imageMatrix()[1], 0.5f);
		assertEquals(0.0f, imageMatrix()[2], 0.5f);
		// Two more double taps reach the maximum of 8, and the next one returns to the fit,
		// centred again 75 from the top.
		doubleTap(60, 150);
		doubleTap(60, 150);
		assertEquals(8.0f, view.getScale(), 0.001f);
		doubleTap(60, 150);
		assertEquals(1.0f, view.getScale(), 0.001f);
		assertEquals(75.0f, imageMatrix()[2], 0.5f);
	}

	@Test
	public void aPinchZoomsStepByStepAboutTheFingersWithinItsBounds() {
		// The fingers spread from 100 apart to 200, doubling the zoom about x = 150; image x 300
		// is under the focus, so the offset is 150 - 300 = -150.
		pinch(100, 150, 200, 150, 75, 150, 225, 150, 50, 150, 250, 150);
		assertEquals(2.0f, view.getScale(), 0.001f);
		assertTrue(view.userScaled);
		assertEquals(-150.0f, imageMatrix()[1], 0.5f);
		// Going from 100 apart to 10 would give 2 × 0.1 = 0.2, but the result is 0.9, so the view
		// holds zooming out within its bounds.
		pinch(100, 150, 200, 150, 145, 150, 155, 150);
		assertEquals(0.9f, view.getScale(), 0.001f);
	}

	@Test
	public void aDragPansOnlyAZoomedImageAndAFlingGlidesToItsEdge() {
		// At fit size the image already fills the width, so a drag leaves it in place.
		touch(MotionEvent.ACTION_DOWN, 200, 150);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 100, 150);
		assertEquals(0.0f, imageMatrix()[1], 0.5f);
		touch(MotionEvent.ACTION_UP, 100, 150);

		pinch(100, 150, 200, 150, 75, 150, 225, 150, 50, 150, 250, 150);
		touch(MotionEvent.ACTION_DOWN, 200, 150);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		touch(MotionEvent.ACTION_MOVE, 130, 150);
		// At double zoom the 70-pixel drag left moves the image from -150 to -220.
		assertEquals(-220.0f, imageMatrix()[1], 0.5f);
		touch(MotionEvent.ACTION_UP, 130, 150);

		touch(MotionEvent.ACTION_DOWN, 50, 150);
		touch(MotionEvent.ACTION_MOVE, 100, 150);
		touch(MotionEvent.ACTION_MOVE, 200, 150);
		// The release at 130 glided to the edge at -300 (view 300 minus image 600), so this
		// 150-pixel drag right lands at -150; the fast release at 250 then glides to the other
		// edge at 0.
		assertEquals(-150.0f, imageMatrix()[1], 0.5f);
		touch(MotionEvent.ACTION_UP, 250, 150);
		assertEquals(0.0f, imageMatrix()[1], 0.5f);
	}

	@Test
	public void tapAndLongPressReachTheListenersButAPinchIsNoTapAndNoLongPressFollowsIt() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		// A single tap is reported only after the double-tap window, so the looper runs 400 ms
		// before the count is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(1, clicks);

		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Holding for a second is enough for the long press to fire.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(1, longClicks);

		// After a pinch, no click is counted and a later hold does not count as a long press.
		pinch(100, 150, 200, 150, 50, 150, 250, 150);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(1, clicks);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(1, longClicks);
	}
}
