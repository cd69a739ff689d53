/*
 * AsyncTask that decodes an entry's thumbnail from the content provider on a background thread. On
 * the UI thread it then caches the bitmap in the adapter's shared map and shows it. The image view
 * is held weakly so a discarded row is not kept alive. The result is applied only if the view's
 * tag still points at this task.
 */
package com.mivorio.dev284639.app410368;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask {

	private final WeakReference viewRef;
	final RssEntryAdapter adapter;
	private Uri uri;

	public ThumbnailLoadTask(RssEntryAdapter adapter, ImageView view) {
		this.adapter = adapter;
		viewRef = new WeakReference(view);
	}

	// Load image on background thread
	private Bitmap loadThumbnail(Uri... params) {

		// Only the first URI is used; it is stored so onPostExecute can build the cache key from
		// it.
		uri = params[0];
		
		try {
			final ContentResolver cr = adapter.context.getContentResolver();
			final InputStream is = cr.openInputStream(uri);
			
			// 4k buffer
			final BufferedInputStream bs = new BufferedInputStream(is, 1024 * 4);
			// Both streams are closed even if decoding fails. Any exception or OutOfMemoryError is
			// swallowed and yields null.
			try {
				return BitmapFactory.decodeStream(bs);
			} finally {
				bs.close();
				is.close();
			}
		} catch (Exception | OutOfMemoryError e) {
		}
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadThumbnail((Uri[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Bitmap bitmap = (Bitmap) result;
		
		// Store the bitmap in cache
		if (bitmap != null) {
			// Only successful decodes are cached; a null result leaves the map unchanged so a
			// later bind can retry.
			adapter.imageCache.put(uri.toString(), new SoftReference(bitmap));
		}
		
		if (viewRef != null) {
			final ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				// Check to see if this is the most recent task
				if (this == imageView.getTag()) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						// Rss feed default
						imageView.setImageResource(R.drawable.rss_feed_default);
					}
					// Task finished, clear the tag
					imageView.setTag(null);
				}
			}
		}
	}
}
