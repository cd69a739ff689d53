package com.mivorio.dev284639.app410368;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Holds a bitmap with a rotation and caches the size of its bounding box once rotated.
 */
public final class BitmapRotator {
	/**
	 * The bitmap to rotate
	 */
	Bitmap bitmap;

	/**
	 * The rotation, in degrees
	 */
	int rotation = 0;

	/**
	 * The bitmap's original width
	 */
	int width;

	/**
	 * The bitmap's original height
	 */
	int height;

	/**
	 * The bitmap's width, rotated
	 */
	int rotatedWidth;

	/**
	 * The bitmap's height, rotated
	 */
	int rotatedHeight;

	/**
	 * Recalculates the rotated width and height
	 */
	final void updateRotatedSize() {
		Matrix matrix = new Matrix();

		float cx = width / 2;
		float cy = height / 2;

		matrix.preTranslate(-cx, -cy);
		matrix.postRotate(rotation);
		matrix.postTranslate(cx, cx);

		RectF rotated = new RectF(0, 0, width, height);

		matrix.mapRect(rotated);

		// Translation does not change the size, so only the rotation matters; at 90 degrees a
		// 100x50 bitmap bounds to about 50x100, truncated to int.
		rotatedWidth = (int) rotated.width();
		rotatedHeight = (int) rotated.height();
	}

	/**
	 * Creates an empty BitmapRotator with a rotation of 0
	 */
	public BitmapRotator() {
		setBitmap(null);
	}

	/**
	 * Sets the bitmap and recalculates width and height properties
	 * 
	 * @param value
	 *            the new bitmap
	 */
	public final void setBitmap(Bitmap value) {
		bitmap = value;
		// A null bitmap leaves the stored sizes unchanged.
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			updateRotatedSize();
		}
	}

}
