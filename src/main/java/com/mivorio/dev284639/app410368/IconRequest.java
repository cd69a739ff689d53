/*
 * Carries one icon load between threads. The worker fills in icon, then posts the request so that
 * run delivers it to the target on the UI thread.
 */
package com.mivorio.dev284639.app410368;

import android.graphics.drawable.Drawable;

/**
 * One queued icon load. Once loaded, it runs on the UI thread to hand the icon to its target.
 */
final class IconRequest implements Runnable {
	final IconLoader loader;
	int index;
	IconTarget target;
	Drawable icon;

	IconRequest(IconLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		// target must be set before the request is posted; with a null target this call throws.
		target.setIcon(icon);
	}
}
