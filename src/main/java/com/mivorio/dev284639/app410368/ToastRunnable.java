/*
 * Runnable that shows the stored message as a short Toast, using the RssService as the Context.
 */
package com.mivorio.dev284639.app410368;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final RssService service;
	String message;

	public ToastRunnable(RssService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
	}
}
