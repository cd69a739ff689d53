/*
 * Applies a pinch to the view: the stored scale is multiplied by the factor, clamped to the range
 * 0.9 to maxZoom, and the view zooms around the focus. The listener also marks the view as
 * user-scaled, which suppresses long clicks in GestureListener, and sets doubleTapDirection to 1.
 */
package com.mivorio.dev284639.app410368;

final class ScaleGestureListener implements PinchListener
{
	final ImageViewTouch view;

	ScaleGestureListener(final ImageViewTouch aView)
	{
		view = aView;
	}

	@Override
	public final boolean onPinch(final float scaleFactor, final float focusX, final float focusY)
	{
		this.view.userScaled = true;
		// For example, a stored scale of 2 pinched by 1.5 gives 3, which is capped at maxZoom if
		// that is lower.
		final float pinchedScale = this.view.currentScaleFactor * scaleFactor;
		final float newScale =
				Math.min(this.view.getMaxZoom(), Math.max(pinchedScale, 0.9F));
		this.view.zoomTo(newScale, focusX, focusY);
		this.view.currentScaleFactor =
				Math.min(this.view.getMaxZoom(), Math.max(newScale, 0.9F));
		this.view.doubleTapDirection = 1;
		this.view.invalidate();
		return true;
	}

}
