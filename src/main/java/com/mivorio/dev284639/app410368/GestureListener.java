/*
 * Turns taps, flings, long presses and scrolls into zoom and scroll calls on an ImageViewTouch.
 * Fling and scroll act only for single-pointer events while no pinch is in progress. A long click
 * fires only if the user has not pinched, a flag that ScaleGestureListener sets. Double tap stores
 * its scale in currentScaleFactor, which later pinches multiply.
 */
package com.mivorio.dev284639.app410368;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
    final ImageViewTouch view;

    GestureListener(final ImageViewTouch aImageViewTouch)
    {
        super();
        this.view = aImageViewTouch;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent event)
    {
        final float scale = this.view.getScale();
        // Clamps to the range 0.9 to maxZoom. With a max of 4, a computed 5 becomes 4 and a
        // computed 0.5 becomes 0.9.
        final float nextScale =
        		Math.min(this.view.getMaxZoom(), Math.max(this.view.computeDoubleTapScale(scale, this.view.getMaxZoom()), 0.9F));
        this.view.currentScaleFactor = nextScale;
        this.view.animateZoomTo(nextScale, event.getX(), event.getY(), 200.0F);
        this.view.invalidate();
        return super.onDoubleTap(event);
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
    {
        if(e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !this.view.scaleDetector.isInProgress()) {
            // A third of the fling velocity is used as the scroll distance.
            this.view.animateScrollBy(velocityX / 3.0F, velocityY / 3.0F);
            this.view.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent e)
    {
        super.onLongPress(e);
        if(!this.view.userScaled) {
            this.view.performLongClick();
            ImageViewTouch.onLongPressed();
        }
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
    {
        // Scrolls only when zoomed away from scale 1; e1 may be null, so both events are checked.
        if(e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !this.view.scaleDetector.isInProgress() && this.view.getScale() != 1.0f) {
            // Negated because onScroll distances are the old position minus the new one, so the
            // content follows the finger.
            this.view.scrollBy(-distanceX, -distanceY);
            this.view.invalidate();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e)
    {
        // Falls back to the default result only if performClick handled nothing.
        return this.view.performClick() || super.onSingleTapConfirmed(e);
    }

}
