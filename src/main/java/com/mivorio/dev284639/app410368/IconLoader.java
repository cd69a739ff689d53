/*
 * Serves dashboard icons through a queue. The worker thread takes each request, reuses the cached
 * drawable or loads one from IconSource and stores it. It then posts the request to the main
 * looper, where the request hands the icon to its target. The cache is synchronized because both
 * threads use it; resources and stopped are volatile for the same reason.
 */
package com.mivorio.dev284639.app410368;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads the dashboard icons off the UI thread. The worker waits for requests until it is stopped,
 * so a request queued while it would be ending is not left behind.
 */
final class IconLoader {
	final Cache cache = new Cache();
	final LinkedBlockingQueue<IconRequest> queue = new LinkedBlockingQueue<IconRequest>();
	final Runnable worker = new Worker();
	/**
	 * Created together with the loader, but nothing in this class starts it, so the worker runs
	 * only after a caller calls start.
	 */
	Thread thread = new Thread(worker);

	private final IconSource source;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile, so a replacement set from the UI thread is seen by the worker's next load.
	 */
	private volatile Resources resources;
	private volatile boolean stopped;

	IconLoader(IconSource source, Context context) {
		this.source = source;
		this.resources = context.getResources();
	}

	final void setResources(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Drops the pending requests and ends the worker once a load under way has finished.
	 */
	final void stop() {
		// Setting the flag first ends the loop at its next check, even if the interrupt arrives
		// while the worker is outside take.
		stopped = true;
		// Clearing the queue drops requests that have not been taken yet. A load already under way
		// still finishes and posts its request.
		queue.clear();
		// The interrupt wakes a worker blocked in take, which then leaves the loop through
		// InterruptedException.
		thread.interrupt();
	}

	/**
	 * Icons by row index, shared by the worker thread and the UI thread.
	 */
	static final class Cache {
		private final SparseArray<Drawable> icons = new SparseArray<Drawable>();

		final synchronized boolean contains(int index) {
			return icons.indexOfKey(index) >= 0;
		}

		final synchronized Drawable get(int index) {
			return icons.get(index);
		}

		final synchronized void put(int index, Drawable icon) {
			icons.put(index, icon);
		}
	}

	private final class Worker implements Runnable {
		@Override
		public final void run() {
			try {
				while (!stopped) {
					final IconRequest request = queue.take();
					Drawable icon = cache.get(request.index);
					// A missing entry and a stored null both trigger a load, so a row without an
					// icon is asked of IconSource again on every request.
					if (icon == null) {
						icon = source.getIcon(resources, request.index);
						cache.put(request.index, icon);
					}
					request.icon = icon;
					// Posting moves the hand-off to the UI thread, where IconRequest.run sets the
					// view.
					handler.post(request);
				}
			}
			catch (InterruptedException exception) {
				// stopped
			}
		}
	}
}
