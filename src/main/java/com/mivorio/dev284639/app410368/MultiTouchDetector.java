/*
 * Tracks a two-pointer gesture from raw MotionEvents. It keeps its own obtained copies of the
 * baseline (startEvent) and the latest event, and recycles each copy when it is replaced or on
 * reset. update recomputes the pointer-0-to-pointer-1 deltas for both events and clears the cached
 * spans; the getters then compute the spans lazily. When the listener accepts a step, that event
 * becomes the new baseline, so getScaleFactor gives the change since the last accepted step.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

@SuppressWarnings("deprecation")
public final class MultiTouchDetector
{
	/**
	 * Owned copy that is the baseline for the previous span; it is recycled whenever it is
	 * replaced.
	 */
	MotionEvent startEvent;
	private MotionEvent lastEvent;

	ScaleListener listener;
	Context context;
	float focusX;
	float focusY;
	float edgeSlop;
	float spanRatio;
	float pressureSum;
	float startPressureSum;
	boolean scaleEnabled;
	private float startDeltaX;
	private float startDeltaY;
	private float currentDeltaX;
	private float currentDeltaY;
	long timeDelta;
	private float previousSpan;
	private float currentSpan;
	float velocityX;
	float velocityY;
	boolean inProgress;

	public MultiTouchDetector(final Context context, final ScaleListener listener)
	{
		final ViewConfiguration config = ViewConfiguration.get(context);
		this.context = context;
		this.listener = listener;
		this.edgeSlop = config.getScaledEdgeSlop();
	}

	public final boolean isInProgress()
	{
		return this.inProgress;
	}

	/**
	 * The span now over the span at the previous step.
	 */
	public final float getScaleFactor()
	{
		// For example, a current span of 150 over a previous span of 100 gives 1.5.
		return getCurrentSpan() / getPreviousSpan();
	}

	/**
	 * A second pointer down starts a gesture; each move then updates it and tells the listener,
	 * and a step the listener takes becomes the next one's start. A pointer up ends it.
	 */
	public final boolean onTouchEvent(final MotionEvent event)
	{
		final int action = event.getActionMasked();
		if (!this.inProgress)
		{
			// Only the second pointer going down starts a gesture; a third pointer does not.
			if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2)
			{
				reset();
				// Copies the event, because the framework reuses the instance it passes in.
				this.startEvent = MotionEvent.obtain(event);
				this.inProgress = true;
				update(event);
			}
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			update(event);
			// An accepted step rebases the start, so the next factor is measured from here.
			if (this.listener.onScale(this))
			{
				this.startEvent.recycle();
				this.startEvent = MotionEvent.obtain(event);
			}
		}
		else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL)
		{
			// Any pointer lifting, or a cancel, ends the whole gesture.
			reset();
		}
		return true;
	}

	static float getFocusX(final MotionEvent event)
	{
		return event.getX() - event.getRawX() + event.getX(1);
	}

	static float getFocusY(final MotionEvent event)
	{
		return event.getY() - event.getRawY() + event.getY(1);
	}

	final void reset()
	{
		if (this.startEvent != null)
		{
			this.startEvent.recycle();
			this.startEvent = null;
		}
		if (this.lastEvent != null)
		{
			this.lastEvent.recycle();
			this.lastEvent = null;
		}
		this.scaleEnabled = false;
		this.inProgress = false;
	}

	public final float getCurrentSpan()
	{
		// -1 is the sentinel that update sets; the span is computed once per update. For example,
		// deltas of 30 and 40 give 50.
		if (this.currentSpan == -1.0F)
		{
			final float spanX = this.currentDeltaX;
			final float spanY = this.currentDeltaY;
			this.currentSpan = ((float) Math.sqrt(spanX * spanX + spanY * spanY));
		}
		return this.currentSpan;
	}

	public final float getPreviousSpan()
	{
		if (this.previousSpan == -1.0F)
		{
			final float spanX = this.startDeltaX;
			final float spanY = this.startDeltaY;
			this.previousSpan = ((float) Math.sqrt(spanX * spanX + spanY * spanY));
		}
		return this.previousSpan;
	}

	/**
	 * Requires both events to carry at least two pointers, because it reads index 1 from each.
	 */
	final void update(final MotionEvent event)
	{
		if (this.lastEvent != null)
		{
			// Recycles the old copy before replacing it, so copies are not leaked.
			lastEvent.recycle();
		}
		this.lastEvent = MotionEvent.obtain(event);
		// Clears the cached values so that the span getters recompute them from the new deltas.
		this.currentSpan = -1.0F;
		this.previousSpan = -1.0F;
		this.spanRatio = -1.0F;
		final MotionEvent startEvent = this.startEvent;

		final float oldX0 = startEvent.getX(0);
		final float oldY0 = startEvent.getY(0);
		final float oldX1 = startEvent.getX(1);
		final float oldY1 = startEvent.getY(1);

		final float newX0 = event.getX(0);
		final float newY0 = event.getY(0);
		final float newX1 = event.getX(1);
		final float newY1 = event.getY(1);

		final float deltaX = newX1 - newX0;
		final float deltaY = newY1 - newY0;
		this.startDeltaX = (oldX1 - oldX0);
		this.startDeltaY = (oldY1 - oldY0);
		this.currentDeltaX = deltaX;
		this.currentDeltaY = deltaY;

		// Midpoint of the two pointers; with pointers at x 100 and 300 the delta is 200, so the
		// focus is 200.
		this.focusX = (deltaX * 0.5F + newX0);
		this.focusY = (deltaY * 0.5F + newY0);
		// Time elapsed since the current baseline event.
		this.timeDelta = (event.getEventTime() - startEvent.getEventTime());
		this.pressureSum = (event.getPressure(0) + event.getPressure(1));
		this.startPressureSum = (startEvent.getPressure(0) + startEvent.getPressure(1));
	}
}
