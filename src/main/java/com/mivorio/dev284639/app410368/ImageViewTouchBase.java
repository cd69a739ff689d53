/*
 * Draws the bitmap through a display matrix made of two parts. baseMatrix rotates the bitmap by
 * BitmapRotator's rotation and fits it, centred, in the view. suppMatrix then applies the user's
 * zoom and pan. Setting a bitmap resets the zoom, while each layout recomputes the fit and keeps
 * suppMatrix. zoomTo and scrollBy change suppMatrix and then recentre through getCenter.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap is fitted to the view and then zoomed and panned by a matrix on top.
 */
public class ImageViewTouchBase extends ImageView {
	/**
	 * Created on the thread that constructs the view, so posted animations run on that thread.
	 */
	final Handler handler = new Handler();

	private final BitmapRotator bitmap = new BitmapRotator();

	/**
	 * Fits the bitmap to the view.
	 */
	private final Matrix baseMatrix = new Matrix();

	/**
	 * The zoom and pan on top of the fit.
	 */
	private final Matrix suppMatrix = new Matrix();

	/**
	 * Rebuilt from the other two matrices on every apply.
	 */
	private final Matrix displayMatrix = new Matrix();
	/**
	 * A reused buffer for reading matrix values, so no array is allocated per call.
	 */
	private final float[] matrixValues = new float[9];

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap value) {
		super.setImageBitmap(value);
		bitmap.setBitmap(value);
		suppMatrix.reset();
		fitToView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitToView();
	}

	private void fitToView() {
		baseMatrix.reset();
		// Without a bitmap, or before the view has a size, the base stays the identity.
		if (bitmap.bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Example: a 2000×1000 bitmap in a 1000×1000 view gives min(0.5, 1) = 0.5.
			final float scale = Math.min((float) getWidth() / bitmap.rotatedWidth, (float) getHeight() / bitmap.rotatedHeight);
			// Rotating about the bitmap's centre can move it into negative coordinates. Mapping
			// its bounds finds that offset, so the translate can bring the rotated bitmap back to
			// the origin.
			baseMatrix.postRotate(bitmap.rotation, bitmap.width / 2f, bitmap.height / 2f);
			final RectF rotated = new RectF(0, 0, bitmap.width, bitmap.height);
			baseMatrix.mapRect(rotated);
			baseMatrix.postTranslate(-rotated.left, -rotated.top);
			baseMatrix.postScale(scale, scale);
			// Centres the scaled image. For the 0.5 example: 1000 − 2000 × 0.5 = 0 horizontally,
			// and (1000 − 500) / 2 = 250 vertically.
			baseMatrix.postTranslate((getWidth() - bitmap.rotatedWidth * scale) / 2f,
					(getHeight() - bitmap.rotatedHeight * scale) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after the fit, so zoom and pan work in view coordinates.
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/**
	 * The zoom on top of the fit; 1 shows the whole bitmap.
	 */
	public final float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the X scale is read. zoomTo always writes X and Y together, and suppMatrix is never
		// rotated.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Four times the zoom at which the bitmap shows at its own size, and never below 4.
	 */
	public final float getMaxZoom() {
		if (bitmap.bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return 4.0f;
		}
		// Example: a bitmap 4000 wide in a view 1000 wide gives 4, so the maximum is 16. A bitmap
		// smaller than the view is clamped to 1, which gives 4.
		final float pixels = Math.max((float) bitmap.rotatedWidth / getWidth(), (float) bitmap.rotatedHeight / getHeight());
		return Math.max(1.0f, pixels) * 4.0f;
	}

	/**
	 * Zooms to the scale, at most the maximum, keeping the focus in place; then brings the image
	 * back inside the view.
	 */
	public final void zoomTo(float scale, float focusX, float focusY) {
		final float target = Math.min(scale, getMaxZoom());
		// The ratio to apply on top of the current zoom: going from 2 to 4 posts a scale of 2.
		final float delta = target / getScale();
		suppMatrix.postScale(delta, delta, focusX, focusY);
		// The ratio can round a float step off the target: land on it, so a double tap's steps stay exact.
		suppMatrix.getValues(matrixValues);
		matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = target;
		suppMatrix.setValues(matrixValues);
		applyMatrix();
		// Recentring after a zoom-out keeps a shrunken image from staying off to one side.
		center();
	}

	/**
	 * Moves the image by the distance, wherever that leaves it.
	 */
	public final void panBy(float dx, float dy) {
		// Nothing bounds this move; callers that need bounds call center afterwards.
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/**
	 * Moves the image by the distance, as far as it stays over the view.
	 */
	public final void scrollBy(float dx, float dy) {
		panBy(dx, dy);
		center();
	}

	private void center() {
		final RectF center = getCenter();
		panBy(center.left, center.top);
	}

	/**
	 * The offset (left, top) that brings the image back over the view, or centres it on a side
	 * where it is smaller than the view.
	 */
	public final RectF getCenter() {
		final RectF rect = new RectF(0, 0, bitmap.width, bitmap.height);
		displayMatrix.mapRect(rect);
		// Right and bottom stay 0; only left and top carry the offsets.
		return new RectF(centerOffset(rect.left, rect.right, getWidth()), centerOffset(rect.top, rect.bottom, getHeight()), 0, 0);
	}

	private static float centerOffset(float start, float end, int size) {
		// Example: an image 500 wide with its left edge at 100, in a view 1000 wide, gives 250 −
		// 100 = 150.
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		}
		// The image is larger than the view but leaves a gap at the start, so it moves back by
		// that gap.
		if (start > 0) {
			return -start;
		}
		// The image is larger than the view but leaves a gap at the end, so it moves forward to
		// close it.
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
