/*
 * A Runnable that pans an ImageViewTouchBase by a total of targetX and targetY, starting at
 * startTime. Each run computes the eased offset for the elapsed time and pans by the change since
 * the last frame. It then reposts itself on view.handler until the duration has passed. lastX and
 * lastY carry the offset already applied from one frame to the next.
 */
package com.mivorio.dev284639.app410368;

import android.graphics.RectF;

/**
 * Pans toward targetX and targetY over 500 ms with cubic ease-out, and posts itself again until
 * done.
 */
final class ScrollAnimation implements Runnable
{
    /**
     * The duration is in milliseconds, the same unit as the currentTimeMillis differences it is
     * compared with.
     */
    final float duration;

    final float targetX;
    final float targetY;
    final long startTime;
    /**
     * The eased offset applied so far. It starts at 0 so that the first frame pans by the full
     * first step.
     */
    float lastX;
    float lastY;

    final ImageViewTouchBase view;

    ScrollAnimation(final ImageViewTouchBase imageViewTouchBase, final long startTime, final float targetX, final float targetY)
    {
        super();
        this.view = imageViewTouchBase;
        this.duration = 500.0F;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        this.lastX = 0.0F;
        this.lastY = 0.0F;
    }

    @Override
    public final void run()
    {
        final long currentTime = System.currentTimeMillis();
        final float durationSinceStart =
        		Math.min(duration, currentTime - this.startTime);
        final float newScrollX = Easing.ease(durationSinceStart, this.targetX, this.duration);
        final float newScrollY = Easing.ease(durationSinceStart, this.targetY, this.duration);
        // panBy takes increments, so pass the change since the last frame. The steps add up to the
        // target.
        this.view.panBy(newScrollX - this.lastX, newScrollY - this.lastY);
        this.lastX = newScrollX;
        this.lastY = newScrollY;
        // The animation ends on the first frame whose elapsed time reaches the duration; every
        // earlier frame posts the next one.
        if(durationSinceStart < duration) {
            this.view.handler.post(this);
        }
        else {
            // Afterwards, scroll away any offset that getCenter still reports.
            final RectF viewCenter = this.view.getCenter();
            // A zero offset on both axes skips the extra scroll.
            if(viewCenter.left != 0.0F || viewCenter.top != 0.0F) {
                this.view.scrollBy(viewCenter.left, viewCenter.top);
            }
        }
    }

}
