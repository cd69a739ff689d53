/*
 * Cursor adapter that binds RSS entry rows to list item views. newView inflates the layout and
 * caches its child views in an EntryViewHolder tag. bindView fills in the title, summary and date,
 * and optionally a thumbnail. Thumbnails come from a static soft-reference cache keyed by entry
 * URI, or are loaded by a ThumbnailLoadTask that the image view's tag marks as its current loader.
 * When content changes, onContentChanged remembers the first visible entry's id and scrolls the
 * list back to that entry in the new cursor.
 */
package com.mivorio.dev284639.app410368;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class RssEntryAdapter extends CursorAdapter {
	/**
	 * Shared transparent drawable that the image getter returns for every inline image in HTML
	 * titles.
	 */
	static protected ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
	
	/**
	 * Raw map from entry URI string to a SoftReference of a Bitmap, with initial capacity 15,
	 * shared by all adapters. ThumbnailLoadTask fills it on the UI thread, and bindView removes
	 * entries whose bitmap has been collected.
	 */
	static protected final ConcurrentHashMap imageCache = new ConcurrentHashMap(15);

	static Html.ImageGetter imageGetter = new PlaceholderImageGetter();

	protected final LayoutInflater inflater;
	protected ListView listView;
	protected Context context;
	
	protected int idColumn;
	protected int titleColumn;
	protected int summaryColumn;
	protected int linkColumn;
	protected int contentColumn;
	protected int dateColumn;
	protected int thumbColumn;
	protected int mediaLinkColumn;
	
	protected int layoutId;
	
	protected int titleViewId;
	protected int descriptionViewId;
	protected int dateViewId;
	protected int thumbnailViewId;
	
	/**
	 * If either dimension is zero, the thumbnail keeps its inflated layout. When both are
	 * non-zero, newView resizes the thumbnail and its selector to them.
	 */
	protected int thumbnailWidth = 0;
	protected int thumbnailHeight = 0;
	protected int thumbnailGravity = Gravity.CENTER;
	
	/**
	 * True when the list's first position is a header, so onContentChanged subtracts one from the
	 * first visible position.
	 */
	protected boolean headerPresent;
	/**
	 * When true, newView hides the date view and drops it from the holder, so bindView never sets
	 * a date.
	 */
	protected boolean hideDate;
	protected boolean thumbnailEnabled = false;
	
	/**
	 * When true, bindView tries the media_link column before the thumb column for the image URL.
	 */
	protected boolean useMediaLink = false;

	/**
	 * Column indexes are resolved once here, so the cursor must be non-null and any missing column
	 * throws IllegalArgumentException. Passing true for autoRequery makes content changes reach
	 * onContentChanged.
	 */
	public RssEntryAdapter(Context context, Cursor c, ListView listView, int layoutId) {
		super(context, c, true);
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		
		idColumn = c.getColumnIndexOrThrow(EntriesContract._ID);
		titleColumn = c.getColumnIndexOrThrow("title");
		summaryColumn = c.getColumnIndexOrThrow("summary");
		linkColumn = c.getColumnIndexOrThrow("link");
		contentColumn = c.getColumnIndexOrThrow("content");
		dateColumn = c.getColumnIndexOrThrow("pubdate");
		thumbColumn = c.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = c.getColumnIndexOrThrow("media_link");
		
		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;
		
		this.listView = listView;
		headerPresent = false;
		hideDate = false;
	}
	
	/**
	 * The extra byte only selects this overload. It enables thumbnails using the R.id.thumbnail
	 * view.
	 */
	public RssEntryAdapter(Context context, Cursor c, ListView listView, int layoutId, byte unused) {
		this(context, c, listView, layoutId);
		thumbnailViewId = R.id.thumbnail;
		thumbnailEnabled = true;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// Rows without an EntryViewHolder tag are left untouched.
		if (view == null || cursor == null) {
			return;
		}
		EntryViewHolder viewHolder = (EntryViewHolder) view.getTag();
		if (viewHolder == null) {
			return;
		}
		
		// Record id for restoring scroll position with new cursor
		viewHolder.entryId = cursor.getInt(idColumn);
		
		// Thumbnail work runs only when thumbnails are enabled and the row has a thumbnail view.
		// Any exception inside is swallowed, leaving the image in whatever state it had reached.
		if (thumbnailEnabled && viewHolder.thumbView != null) {
			final ImageView imageView = viewHolder.thumbView;
			if (imageView != null && cursor != null) {
				// Clear any view data that has images
				imageView.setTag(null);
				
				try {
					// The cache key is the entry URI with the row id appended (id 42 gives the
					// entries URI plus /42). The load task also reads from this same URI.
					final Uri uri = ContentUris.withAppendedId(EntriesContract.ENTRIES_URI, cursor.getInt(idColumn));
					if (uri != null) {
						final String uriString = uri.toString();
						Bitmap smallImage = null;

						// Try getting the image from cache
						final SoftReference ref = (SoftReference) imageCache.get(uriString);
						if (ref != null) {
							smallImage = (Bitmap) ref.get();
							// A cleared soft reference means the bitmap was garbage-collected, so
							// the stale entry is dropped and the image is loaded again.
							if (smallImage == null) {
								imageCache.remove(uriString);
							}
						}
						if (smallImage != null) {
							// Found image in cache
							imageView.setImageBitmap(smallImage);
							// A null tag means no load is pending, so an older task that finishes
							// later will not overwrite this cached image.
							imageView.setTag(null);
						} else {
							// Try loading the image in a task
							String imageUrl = null;

							if (useMediaLink) {
								imageUrl = cursor.getString(mediaLinkColumn);
							}
							
							// If no media link then use the thumbnail link
							if (imageUrl == null || imageUrl.equals("")) {
								imageUrl = cursor.getString(thumbColumn);
							}
							
							// When an image URL exists, the view is blanked and the new task
							// becomes its tag, so after the row is recycled only the latest task
							// may set a bitmap. The task decodes from the entry URI, not from
							// imageUrl itself.
							if (imageUrl != null && !imageUrl.equals("")) {
								imageView.setImageBitmap(null);
	
								final ThumbnailLoadTask task = new ThumbnailLoadTask(this, imageView);
								imageView.setTag(task);
								task.execute(new Uri[]{uri});
							} else {
								// Rss feed default
								imageView.setImageResource(R.drawable.rss_feed_default);
							}
						}
					}
				} catch (Exception e) {
					// Nothing
				}
			}
		}

		if (viewHolder.titleView != null) {
			final String title = cursor.getString(titleColumn);
			if (title != null) {
				// Titles may contain HTML; inline images resolve to the transparent placeholder
				// instead of being fetched.
				viewHolder.titleView.setText(Html.fromHtml(title, imageGetter, null));
			} else {
				viewHolder.titleView.setText("");
			}
		}
		
		if (viewHolder.summaryView != null) {
			final String summary = cursor.getString(summaryColumn);
			if (summary != null) {
				final String title = cursor.getString(titleColumn);
				// A summary that is empty or equals the title is hidden. Otherwise leading
				// whitespace is stripped, so "\n  Text" shows as "Text".
				if (summary.equals(title) || summary.equals("")) {
					// Summary blank or the same as the title
					viewHolder.summaryView.setVisibility(View.GONE);
				} else {
					viewHolder.summaryView.setText(summary.replaceAll("^\\s+", ""));
					if (viewHolder.summaryView.getVisibility() != View.VISIBLE) {
						viewHolder.summaryView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				viewHolder.summaryView.setVisibility(View.GONE);
			}
		}
		
		if (viewHolder.dateView != null) {
			final String datePubString = cursor.getString(dateColumn);
			// A blank or unparseable date shows empty text. Visibility is forced on only when the
			// date parses.
			if (datePubString == null || datePubString.equals("")) {
				viewHolder.dateView.setText("");
			} else {
				Date datePub = DateHelper.parse(datePubString);
				final Date now = new Date();
				if (datePub != null) {
					viewHolder.dateView.setText(DateHelper.formatRelative(datePub, now));
					viewHolder.dateView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.dateView.setText("");
				}
			}
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the ListView adds the row itself.
		final View view = inflater.inflate(layoutId, parent, false);
		
		if (view != null) {
			EntryViewHolder viewHolder = new EntryViewHolder();
			viewHolder.titleView = (TextView) view.findViewById(titleViewId);
			viewHolder.summaryView = (TextView) view.findViewById(descriptionViewId);
			viewHolder.dateView = (TextView) view.findViewById(dateViewId);
			if (hideDate) {
				// Hide the date display
				if (viewHolder.dateView != null) {
					viewHolder.dateView.setVisibility(View.GONE);
				}
				// Nulling the reference after hiding the view makes bindView skip the date for
				// this row.
				viewHolder.dateView = null;
			}
			if (thumbnailEnabled) {
				viewHolder.thumbView = (ImageView) view.findViewById(thumbnailViewId);
			} else {
				viewHolder.thumbView = null;
			}

			// Both dimensions must be set. The thumbnail and its optional selector overlay get the
			// same centred size.
			if (thumbnailWidth != 0 && thumbnailHeight != 0) {
				if (viewHolder.thumbView != null) {
					viewHolder.thumbView.setLayoutParams(new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight, Gravity.CENTER));
					final ImageView selectedView = (ImageView) view.findViewById(R.id.thumbnail_selector);
					if (selectedView != null) {
						selectedView.setLayoutParams(new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight, Gravity.CENTER));
					}
				}
			}
			
			// This holder tag is what bindView and onContentChanged read back.
			view.setTag(viewHolder);
		}
		return view;
	}

	@Override
	protected final void onContentChanged() {
		// Before super swaps the data, this records the first visible entry's index (minus one
		// when there is a header) and its id; -1 means nothing is remembered.
		int viewIndex = 0;
		int entryId = -1;
		
		// Remember the first visible entry so its position can be restored with the new cursor
		if (listView != null) {
			viewIndex = listView.getFirstVisiblePosition();
			if (headerPresent) {
				viewIndex = viewIndex - 1;
			}
			// A negative index means the header itself is first visible, so no entry is
			// remembered.
			if (viewIndex >= 0) {
				final View view = listView.getChildAt(0);
				if (view != null) {
					EntryViewHolder viewHolder = (EntryViewHolder) view.getTag();
					if (viewHolder != null) {
						entryId = viewHolder.entryId;
					}
				}
			}
		}
		
		// The base class refreshes the cursor here, so the scan below runs on the new data.
		super.onContentChanged();

		// Content is changed while still attached to the listview.
		if (entryId != -1 && listView != null) {
			final Cursor cursor = getCursor();
			if (cursor != null && !cursor.isClosed()) {
				
				// Move the listview to the previous position
				if (cursor.moveToFirst()) {
					// Walks the rows in order until the remembered id is found, counting the row
					// position as it goes.
					int position = 0;
					do {
						final int entryIdCurrent = cursor.getInt(idColumn);
						// Find the matching entry and move the list to that position
						if (entryIdCurrent == entryId) {
							// Moves only if the entry has shifted. For example, first visible
							// position 5 with a header gives viewIndex 4. If the entry is now at
							// row 7, the position becomes 7 - 4 + 5 = 8, kept at the first child's
							// top offset.
							if (position != viewIndex) {
								// Move the index position to be around the old position
								position = position - viewIndex + listView.getFirstVisiblePosition();
								
								int offset = 0;
								final View v = listView.getChildAt(0);
								if (v != null) {
									offset = v.getTop();
								}
								
								listView.setSelectionFromTop(position, offset);
							}
							// Stops at the first match, so any later rows with the same id are
							// ignored.
							break;
						}
						++position;
					} while (cursor.moveToNext());
				}
			}
		}
	}
}
