/*
 * An IntentService that handles one fetch at a time on its worker thread. onHandleIntent calls
 * fetch, which looks up the channel by URL and returns early if it was fetched recently. Otherwise
 * fetch downloads the feed with open and parses it. During parsing, one FeedEntry holds the
 * current item's fields and is reset for each item, and each finished item is added to a list of
 * ContentValues. Only after the whole parse succeeds does fetch insert or update the channel row
 * and insert the entries. A parse or network failure therefore writes nothing. The provider also
 * uses open to download entry images.
 */
package com.mivorio.dev284639.app410368;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Xml;

import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a feed (RSS 2.0 or Atom) and stores its channel and new entries. When the fetch ends,
 * the caller's receiver is told; a failure shows a toast.
 */
public final class RssService extends IntentService {
	static final String EXTRA_FEED_URL = "feed_url";
	static final String EXTRA_FORCE = "force";
	static final String EXTRA_RECEIVER = "receiver";

	/**
	 * A channel fetched less than this long ago is not downloaded again unless forced.
	 */
	static final long MIN_FETCH_INTERVAL_MS = 5 * 60 * 1000L;

	/**
	 * This handler is bound to the main looper, so the error toast is shown from the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RssService() {
		super("RssService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			fetch(intent.getStringExtra(EXTRA_FEED_URL), intent.getBooleanExtra(EXTRA_FORCE, false));
		} catch (Exception e) {
			handler.post(new ToastRunnable(this, getString(R.string.feed_error)));
		}
		final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
		if (receiver != null) {
			// The result code is always 0, so the receiver learns only that the fetch ended, not
			// how.
			receiver.send(0, null);
		}
	}

	static InputStream open(String url) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 15 seconds; a timeout surfaces as an IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		final int code = connection.getResponseCode();
		// Any status other than 200 is rejected and the connection is dropped before throwing.
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException(url + ": HTTP " + code);
		}
		// The caller owns this stream and must close it.
		return connection.getInputStream();
	}

	private void fetch(String url, boolean force) throws IOException, XmlPullParserException {
		final FeedEntry entry = new FeedEntry(getContentResolver(), System.currentTimeMillis(), true, false);
		final ContentResolver resolver = entry.resolver;
		long channelId = -1;
		final Cursor channel = resolver.query(ChannelsContract.CHANNELS_URI, new String[] { ChannelsContract._ID, "fetched" },
				"url = ?", new String[] { url }, null);
		try {
			if (channel.moveToFirst()) {
				channelId = channel.getLong(0);
				// Example: a channel fetched 200000 ms ago is below the 300000 ms interval, so
				// fetch returns without downloading, and the receiver is still told.
				if (!force && entry.timestamp - channel.getLong(1) < MIN_FETCH_INTERVAL_MS) {
					return;
				}
			}
		} finally {
			channel.close();
		}

		entry.setField("feed_xmlbase", url);
		final List<ContentValues> entries = new ArrayList<ContentValues>();
		final String title;
		final InputStream in = open(url);
		try {
			final XmlPullParser parser = Xml.newPullParser();
			// Tags are matched by their prefixed names (media:thumbnail, xml:base).
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser take the encoding from the XML declaration.
			parser.setInput(in, null);
			title = parse(parser, entry, entries);
		} finally {
			in.close();
		}

		// These values are also written when the channel already exists, so fetched restarts the
		// interval and the title and image follow the latest download.
		final ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("title", title);
		values.put("image", entry.channelImage);
		values.put("fetched", entry.timestamp);
		if (channelId == -1) {
			// A new channel's id comes from the URI that insert returns.
			channelId = ContentUris.parseId(resolver.insert(ChannelsContract.CHANNELS_URI, values));
		} else {
			resolver.update(ChannelsContract.CHANNELS_URI, values, "_id = ?", new String[] { String.valueOf(channelId) });
		}
		for (ContentValues item : entries) {
			// The channel id is filled in only now, because a new feed has no id while it is being
			// parsed.
			item.put("channel_id", channelId);
			// The provider ignores entries whose guid is already stored for this channel, so
			// repeated fetches add only new items.
			resolver.insert(EntriesContract.ENTRIES_URI, item);
		}
	}

	/**
	 * Reads the items (RSS) or entries (Atom) into values; returns the channel's title.
	 */
	private static String parse(XmlPullParser parser, FeedEntry entry, List<ContentValues> entries)
			throws IOException, XmlPullParserException {
		String title = null;
		// inItem separates channel-level tags from item tags, so an item's title is not taken for
		// the channel's title.
		boolean inItem = false;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			final String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				if (name.equals("item") || name.equals("entry")) {
					inItem = true;
					// Clears the previous item's fields so that none carry over into this one.
					entry.resetEntry();
					final String base = parser.getAttributeValue(null, "xml:base");
					if (base != null) {
						entry.setField("xmlbase", base);
					}
				} else if (inItem) {
					readItemField(parser, name, entry);
				} else if (name.equals("title") && title == null) {
					title = parser.nextText().trim();
				} else if (name.equals("url") || name.equals("logo")) {
					entry.setField("channel_image", parser.nextText().trim());
				}
			} else if (event == XmlPullParser.END_TAG && inItem && (name.equals("item") || name.equals("entry"))) {
				inItem = false;
				entries.add(values(entry));
			}
		}
		return title;
	}

	private static void readItemField(XmlPullParser parser, String name, FeedEntry entry)
			throws IOException, XmlPullParserException {
		if (name.equals("title")) {
			entry.setField("title", readText(parser).trim());
		} else if (name.equals("guid") || name.equals("id")) {
			entry.setField("guid", parser.nextText().trim());
		} else if (name.equals("link")) {
			final String href = parser.getAttributeValue(null, "href");
			final String rel = parser.getAttributeValue(null, "rel");
			// A link with no href is RSS-style and uses its text. Otherwise, rel="enclosure" with
			// an image type becomes media_link, rel missing or "alternate" becomes the link, and
			// any other rel such as "self" is ignored.
			if (href == null) {
				entry.setField("link", parser.nextText().trim());
			} else if ("enclosure".equals(rel)) {
				if (isImage(parser.getAttributeValue(null, "type"))) {
					entry.setField("media_link", href);
				}
			} else if (rel == null || rel.equals("alternate")) {
				entry.setField("link", href);
			}
		} else if (name.equals("enclosure") || name.equals("media:content")) {
			// media:content also counts when it has medium="image" and no type.
			if (isImage(parser.getAttributeValue(null, "type")) || "image".equals(parser.getAttributeValue(null, "medium"))) {
				entry.setField("media_link", parser.getAttributeValue(null, "url"));
			}
		} else if (name.equals("media:thumbnail")) {
			entry.setField("thumb", parser.getAttributeValue(null, "url"));
		} else if (name.equals("description") || name.equals("summary")) {
			// RSS description and Atom summary fill the same field; readText keeps the markup of
			// xhtml summaries.
			entry.setField("description", readText(parser));
		} else if (name.equals("content")) {
			entry.setField("content", readText(parser));
		} else if (name.equals("content:encoded")) {
			entry.setField("encoded", parser.nextText());
		} else if (name.equals("pubDate") || name.equals("published") || name.equals("dc:date")) {
			// Dates are stored exactly as written in the feed, not parsed.
			entry.setField("pubdate", parser.nextText());
		} else if (name.equals("updated")) {
			entry.setField("updated", parser.nextText());
		}
	}

	/**
	 * The element's text; for Atom's type="xhtml", which holds elements, its inner markup.
	 */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (!"xhtml".equals(parser.getAttributeValue(null, "type"))) {
			return parser.nextText();
		}
		final StringBuilder markup = new StringBuilder();
		int depth = 0;
		// Depth counts the nested elements inside. The loop ends at the END_TAG reached at depth
		// 0, which is the element's own closing tag, so the parser is left there, as with
		// nextText. Example: <summary type="xhtml"><div>a<b>x</b></div></summary> gives
		// "<div>a<b>x</b></div>".
		for (int event = parser.next(); event != XmlPullParser.END_TAG || depth > 0; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				depth++;
				markup.append('<').append(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					// Attribute values and text are re-escaped with htmlEncode, so the rebuilt
					// markup is valid HTML again.
					markup.append(' ').append(parser.getAttributeName(i)).append("=\"")
							.append(TextUtils.htmlEncode(parser.getAttributeValue(i))).append('"');
				}
				markup.append('>');
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
				markup.append("</").append(parser.getName()).append('>');
			} else {
				markup.append(TextUtils.htmlEncode(parser.getText()));
			}
		}
		return markup.toString();
	}

	private static boolean isImage(String type) {
		// A null type is never an image; the prefix check is case-sensitive.
		return type != null && type.startsWith("image/");
	}

	private static ContentValues values(FeedEntry entry) {
		// findThumbnail is given the three bodies joined with spaces.
		entry.findThumbnail(entry.description + " " + entry.content + " " + entry.encodedContent);
		final ContentValues values = new ContentValues();
		// An entry with an empty guid is keyed by its link, and the provider's UNIQUE (channel_id,
		// guid) rule then applies to that link.
		values.put("guid", entry.guid.equals("") ? entry.link : entry.guid);
		values.put("title", entry.title);
		// The list shows the summary as plain text; the reader shows the description's markup when
		// the entry has no content of its own.
		values.put("summary", Jsoup.parse(entry.description).text());
		values.put("link", entry.link);
		// Content is chosen in the order encoded content, then Atom content, then description; an
		// empty string counts as missing.
		values.put("content", !entry.encodedContent.equals("") ? entry.encodedContent
				: !entry.content.equals("") ? entry.content : entry.description);
		// An Atom entry with no published date is dated by its last update.
		values.put("pubdate", entry.pubDate.equals(entry.fetchedDate) && !entry.updatedDate.equals("")
				? entry.updatedDate : entry.pubDate);
		values.put("thumb", entry.thumbnailUrl);
		values.put("media_link", entry.mediaLink);
		return values;
	}
}
