/*
 * A content provider that keeps feed channels and their entries in one SQLite database and serves
 * each entry's image as a file. Four URI patterns map onto two tables through table(), and every
 * CRUD method starts there, so an unmatched URI fails before the database is touched. Each cursor
 * registers for changes on ROOT_URI, while insert, update and delete notify the URI they were
 * given. Because a change anywhere under the root reaches every open cursor, lists requery when
 * RssService stores new rows. openFile finds an entry's image URL through query and downloads it
 * with RssService.open. It scales the image down and writes it to the cache as PNG, and later
 * opens of that entry read the cached file.
 */
package com.mivorio.dev284639.app410368;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The feeds' store: channels and their entries in SQLite, and each entry's image, fetched once and
 * kept in the cache.
 */
public final class RSSFeedProvider extends ContentProvider {
	static final String AUTHORITY = "com.mivorio.dev284639.app410368.provider.RSSFeed";
	private static final Uri ROOT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Match codes. ENTRY takes a numeric id as its last path segment, and ENTRIES_LIST differs
	 * from ENTRIES only in the default sort order that query gives it.
	 */
	private static final int CHANNELS = 1;
	private static final int ENTRIES = 2;
	private static final int ENTRY = 3;
	private static final int ENTRIES_LIST = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
		MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
		MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
		MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
	}

	/**
	 * Entry images are scaled down to fit this size.
	 */
	private static final int IMAGE_SIZE = 256;

	/**
	 * Created in onCreate and used by every operation; the database itself is opened lazily by the
	 * first get*Database call.
	 */
	private SQLiteOpenHelper helper;

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Schema version 1. Raising it would make SQLite call onUpgrade, which changes
			// nothing.
			super(context, "rssfeed.db", null, 1);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// The UNIQUE url lets only one row exist per feed; a second insert for the same url is
			// dropped by insert's CONFLICT_IGNORE.
			db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE,"
					+ " title TEXT, image TEXT, fetched INTEGER)");
			// UNIQUE (channel_id, guid) means that fetching a feed again stores only the entries
			// whose guid is new for that channel.
			db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER NOT NULL,"
					+ " guid TEXT NOT NULL, title TEXT, summary TEXT, link TEXT, content TEXT, pubdate TEXT,"
					+ " thumb TEXT, media_link TEXT, UNIQUE (channel_id, guid))");
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// version 1 is the only schema
		}
	}

	@Override
	public final boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Both entry patterns and the list pattern share the entries table. Any other URI throws
	 * IllegalArgumentException, and this applies to getType as well.
	 */
	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CHANNELS:
			return "channels";
		case ENTRIES:
		case ENTRY:
		case ENTRIES_LIST:
			return "entries";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public final String getType(Uri uri) {
		// Example: entries/5 gives "vnd.android.cursor.item/vnd." + AUTHORITY + ".entries", and
		// channels gives the dir form ending in ".channels".
		return (MATCHER.match(uri) == ENTRY ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.")
				+ AUTHORITY + "." + table(uri);
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final String table = table(uri);
		// For entries/<id>, any selection the caller passed is replaced, so entries/7 always
		// returns at most the row with _id 7.
		if (MATCHER.match(uri) == ENTRY) {
			selection = "_id = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		} else if (MATCHER.match(uri) == ENTRIES_LIST && sortOrder == null) {
			// pubdate is a TEXT column, so this orders the dates as strings.
			sortOrder = "pubdate DESC";
		}
		final Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
				sortOrder);
		// The cursor watches the root URI, so a change notified on channels, entries or
		// entries/<id> also refreshes it.
		cursor.setNotificationUri(getContext().getContentResolver(), ROOT_URI);
		return cursor;
	}

	/**
	 * A row that is already there (the same url, or the same guid in a channel) is not added again,
	 * and gives null.
	 */
	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		final long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
		// On a unique clash, CONFLICT_IGNORE makes the insert return -1; nothing is notified and
		// the caller gets null.
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// Example: inserting into channels with new row id 3 returns channels/3, from which
		// RssService reads the id with ContentUris.parseId.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		// Observers are notified only when rows really changed, so an update that matches nothing
		// does not make cursors requery.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		final int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * entries/<id>: the entry's image (media_link, else thumb), fetched the first time and then read
	 * from the cache.
	 */
	@Override
	public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the entries/<id> pattern has a file; every other URI is reported as not found.
		if (MATCHER.match(uri) != ENTRY) {
			throw new FileNotFoundException(uri.toString());
		}
		// Example: entries/42 maps to entry_42.png in the cache directory. The file only appears
		// through the rename in saveImage, so its presence means a complete image.
		final File file = new File(getContext().getCacheDir(), "entry_" + uri.getLastPathSegment() + ".png");
		if (!file.exists()) {
			// The image URL is looked up once, when the cache file is missing; after that the
			// cached file is served without any network access.
			final String imageUrl = imageUrl(uri);
			if (imageUrl == null) {
				throw new FileNotFoundException("No image for " + uri);
			}
			try {
				saveImage(imageUrl, file);
			} catch (IOException e) {
				// openFile may only throw FileNotFoundException, so download and decode failures
				// are wrapped into one.
				throw new FileNotFoundException(imageUrl + ": " + e);
			}
		}
		// The file is always opened read-only, whatever mode the caller asks for.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private String imageUrl(Uri uri) {
		// Going through query applies the entries/<id> selection. The column order sets the
		// precedence: index 0 (media_link) is tried before index 1 (thumb).
		final Cursor cursor = query(uri, new String[] { "media_link", "thumb" }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < 2; i++) {
					final String url = cursor.getString(i);
					// An empty string counts as no URL, so an empty media_link falls through to
					// thumb.
					if (url != null && !url.equals("")) {
						return url;
					}
				}
			}
			// An unknown id (no row) or a row with both columns empty gives null, which openFile
			// turns into FileNotFoundException.
			return null;
		} finally {
			cursor.close();
		}
	}

	private static void saveImage(String imageUrl, File file) throws IOException {
		// The whole response is buffered in memory because it must be decoded twice, once for its
		// size and once for its pixels.
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final InputStream in = RssService.open(imageUrl);
		try {
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				data.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		final byte[] image = data.toByteArray();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new FullSkipInputStream(new ByteArrayInputStream(image)), null, options);
		// BitmapSizing picks the sample size from those bounds and the 256 by 256 target, and the
		// second decode uses it.
		options.inSampleSize = BitmapSizing.computeSampleSize(options, IMAGE_SIZE, IMAGE_SIZE);
		options.inJustDecodeBounds = false;
		final Bitmap bitmap = BitmapFactory.decodeStream(new FullSkipInputStream(new ByteArrayInputStream(image)), null,
				options);
		// A null bitmap means the bytes could not be decoded. In that case nothing is written, and
		// the next open tries the download again.
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		// The image is written under a .part name and then renamed, so an interrupted write never
		// leaves a file that openFile would take as cached.
		final File partial = new File(file.getPath() + ".part");
		final FileOutputStream out = new FileOutputStream(partial);
		try {
			// PNG is lossless, so the quality argument has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		if (!partial.renameTo(file)) {
			// A failed rename becomes a FileNotFoundException in openFile.
			throw new IOException("can't keep " + file);
		}
	}
}
