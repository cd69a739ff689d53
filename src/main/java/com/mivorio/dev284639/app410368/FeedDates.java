/*
 * Converts feed date strings to one stored text format by trying each known feed pattern in order.
 * It falls back to the current time when none parses. FORMAT has fixed widths with the largest
 * unit first, so stored dates compare correctly as plain strings.
 */
package com.mivorio.dev284639.app410368;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Feed dates in the stored format: UTC, sortable as text.
 */
final class FeedDates {
	static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * RFC 822 dates of RSS, then ISO 8601 dates of Atom; longer patterns first, since a parse may
	 * stop early.
	 */
	private static final String[] FEED_FORMATS = { "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z",
			"EEE, dd MMM yyyy HH:mm Z", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd" };

	/**
	 * The fetch time, now.
	 */
	static String now() {
		return DateFormatCache.getFormat(FORMAT, false).format(new Date());
	}

	/**
	 * A feed's date in the stored format, or the fetch time when it can't be read.
	 */
	static String toStored(String feedDate) {
		// A null date skips parsing and goes straight to the fetch time.
		if (feedDate != null) {
			for (String pattern : FEED_FORMATS) {
				final SimpleDateFormat format = DateFormatCache.getFormat(pattern, false);
				try {
					// The first pattern that parses wins. The trim removes surrounding whitespace
					// that would make every pattern fail.
					return DateFormatCache.getFormat(FORMAT, false).format(format.parse(feedDate.trim()));
				} catch (ParseException e) {
					// try the next pattern
				}
			}
		}
		// Reached when no pattern matched, for example for a blank or unrecognised string.
		return now();
	}
}
