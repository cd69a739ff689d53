package com.mivorio.dev284639.app410368;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * This class contains the fields of the RSS feed that we are interested in
 */
public final class FeedEntry {
	boolean isFullEntry;
	ContentResolver resolver;
	long timestamp;
	boolean fromCache = false;

	/**
	 * The title of this entry
	 */
	String title;

	/**
	 * The unique identifier of this entry
	 */
	String guid;

	/**
	 * The link of this entry
	 */
	String link;

	/**
	 * The media link of this entry
	 */
	String mediaLink;

	/**
	 * The URL of a thumbnail for this entry
	 */
	String thumbnailUrl;

	/**
	 * The description or summary of this entry
	 */
	String description;

	/**
	 * The full text content of this entry
	 */
	String content;

	/**
	 * The published date of this entry
	 */
	String pubDate;

	/**
	 * The updated date of this entry
	 */
	String updatedDate;

	/**
	 * The encoded content of this entry
	 */
	String encodedContent;

	/**
	 * The base url of the original feed (based on the feed url and the last "/")
	 */
	private String feedBaseUrl;

	/**
	 * The channel url if included in XML file 
	 */
	String channelImage;	
	
	/**
	 * The current url base (XML base) Usually applied to link and media:link tags, and anything from getBaseUrl
	 */
	private String baseUrl;

	/**
	 * True if this entry represents a "fresh" item
	 */
	boolean isFresh;

	/**
	 * This is used to flag the entry as having date values
	 */
	boolean hasDate;

	/**
	 * This is the date at which the entry was fetched
	 */
	String fetchedDate;

	/**
	 * Every field starts empty except pubDate, which takes fetchedDate from FeedDates.now(). For
	 * that, resetEntry must run after fetchedDate is set.
	 */
	FeedEntry(ContentResolver cr, long ts, boolean isFull, boolean fromCache) {
		isFullEntry = isFull;
		resolver = cr;
		timestamp = ts;
		this.fromCache = fromCache;

		fetchedDate = FeedDates.now();

		resetEntry();

		// Feed base and channel image are not cleared by resetEntry, so they are set only here and
		// by setField.
		feedBaseUrl = "";
		channelImage = "";
	}

	/**
	 * Resets this object to the default values
	 */
	public final void resetEntry() {
		title = "";
		guid = "";
		link = "";
		mediaLink = "";
		thumbnailUrl = "";
		description = "";
		content = "";
		// pubDate falls back to the fetch date until a pubdate field arrives.
		pubDate = fetchedDate;
		updatedDate = "";
		encodedContent = "";

		baseUrl = "";

		isFresh = true;
		hasDate = false;
	}

	/**
	 * Sets a field by name to the specified value
	 * 
	 * @param fieldName
	 *            the name of the field to set
	 * @param value
	 *            the value of the field
	 */
	public final void setField(final String fieldName, String value) {
		if (fieldName == "title") {
			this.title = value;
		} else if (fieldName == "guid") {
			this.guid = value;
		} else if (fieldName == "link") {
			if (value.startsWith("/")) {
				value = value.substring(1);
			}

			if (value != null) {
				if (!baseUrl.equals("") && value.indexOf("://") == -1) {
					this.link = baseUrl + "/" + value;
				} else {
					this.link = value;
				}
			}

			link = link.replaceAll("\0", "");
			link = link.trim();
		} else if (fieldName == "media_link") {
			if (value.startsWith("/")) {
				value = value.substring(1);	
			}

			if (value != null) {
				if (!baseUrl.equals("") && value.indexOf("://") == -1) {
					this.mediaLink = baseUrl + "/" + value;
				} else {
					this.mediaLink = value;
				}
			}

			mediaLink = mediaLink.replaceAll("\0", "");
		} else if (fieldName == "description") {

			// Repeated description parts are joined with one space.
			if (!description.equals("")) {
				description += " ";
			}
			description += value;

		} else if (fieldName == "content") {

			if (!content.equals("")) {
				content += " ";
			}
			content += value;

		} else if (fieldName == "pubdate") {
			// Marks that the date came from the feed, not from the fetch time.
			hasDate = true;
			pubDate = FeedDates.toStored(value);
		} else if (fieldName == "updated") {
			hasDate = true;
			updatedDate = FeedDates.toStored(value);
		} else if (fieldName == "thumb") {
			thumbnailUrl = value;
		} else if (fieldName == "encoded") {
			encodedContent = value;
		} else if (fieldName == "xmlbase") {
			// Remove any preceding or trailing slashes, depending on where the
			// base
			// was fetched from
			if (value.startsWith("/")) {
				value = value.substring(1);
			}
			if (value.endsWith("/")) {
				value = value.substring(0, value.length() - 1);
			}

			if (baseUrl.equals("")) {
				if (!feedBaseUrl.equals("")) {
					baseUrl = feedBaseUrl + "/" + value;
				} else { 
					baseUrl = value;
				}
			} else {
				baseUrl += "/" + value;
			}

		} else if (fieldName == "feed_xmlbase") {
			// Here, assume that the feed address is the highest level base
			// address, thus chop off everything after the last /
			// Same goes with a trailing slash

			int lastSlash = value.lastIndexOf("/");
			if (lastSlash != -1 && value.indexOf(".", lastSlash) != -1) {
				value = value.substring(0, lastSlash);
			}

			if (value.endsWith("/")) {
				value = value.substring(0, value.length() - 1);
			}

			this.feedBaseUrl = value;
		} else if (fieldName == "channel_image") {
			channelImage = value;
		}

	}

	/**
	 * Acts only when no thumbnail is set, taking the src of the first img in the HTML. Returns
	 * true only if this call found a non-empty one.
	 */
	final boolean findThumbnail(String html) {
		boolean found = false;
		if (thumbnailUrl == null || thumbnailUrl.equals("")) {
			Document doc = Jsoup.parse(html);
			if (doc == null)
				doc = Jsoup.parseBodyFragment(html);

			if (doc != null) {
				Element img = doc.select("img").first();
				if (img != null) {
					thumbnailUrl = img.attr("src");
				}
			}

			if (thumbnailUrl != null && !thumbnailUrl.equals("")) {
				found = true;
			}
		}

		return found;
	}
}
