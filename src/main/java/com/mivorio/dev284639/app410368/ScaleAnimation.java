/*
 * Animates a zoom as a straight line: the scale grows by scaleVelocity per millisecond of
 * wall-clock time from startScale, around a fixed focus. Each run zooms the view to the scale for
 * the elapsed time and reposts itself on the view's handler until the duration has passed.
 * startTime must come from System.currentTimeMillis, the clock that run compares against.
 */
package com.mivorio.dev284639.app410368;

final class ScaleAnimation implements Runnable
{

    final float duration;

    final float scaleVelocity;
    final float startScale;
    final ImageViewTouchBase view;

    final float focusX;
    final float focusY;
    final long startTime;

    ScaleAnimation(final ImageViewTouchBase imageViewTouchBase, final float duration, final long startTime, final float startScale,
            final float scaleVelocity, final float focusX, final float focusY)
    {
        super();
        this.view = imageViewTouchBase;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleVelocity = scaleVelocity;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public final void run()
    {
        final long currentTime = System.currentTimeMillis();
        final float durationDeltaTime =
        		Math.min(this.duration, currentTime - this.startTime);
        final float targetScale = this.startScale + this.scaleVelocity * durationDeltaTime;
        this.view.zoomTo(targetScale, this.focusX, this.focusY);
        // Reposting stops once the clamped time reaches the duration, after that final zoom has
        // been applied.
        if(durationDeltaTime < this.duration) {
            this.view.handler.post(this);
        }
    }
}
