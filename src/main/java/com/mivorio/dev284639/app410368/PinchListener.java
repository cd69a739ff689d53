/*
 * Receives pinch steps. Each factor is relative to the previous step, so steps multiply: 1.1 and
 * then 1.1 is 1.21 overall.
 */
package com.mivorio.dev284639.app410368;

/**
 * Told of each step of a pinch: the factor since the last step, and the point between the fingers.
 */
interface PinchListener {
	boolean onPinch(float factor, float focusX, float focusY);
}
