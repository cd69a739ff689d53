/*
 * Parses dates stored in FeedDates.FORMAT and turns them into a label relative to a given now.
 * After two days it falls back to an absolute day, month and year.
 */
package com.mivorio.dev284639.app410368;

import java.text.ParseException;
import java.util.Date;

/**
 * Reads the stored dates and says how long ago they were.
 */
final class DateHelper {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * A date in FeedDates' stored format, or null when it can't be read.
	 */
	static Date parse(String stored) {
		try {
			// A malformed string yields null rather than an exception, so callers must check for
			// it.
			return DateFormatCache.getFormat(FeedDates.FORMAT, false).parse(stored);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * How long before now the date was: just now, minutes, hours, yesterday, else the date.
	 */
	static String formatRelative(Date date, Date now) {
		// The elapsed time is in milliseconds. A date later than now gives a negative value, which
		// falls into the first branch and reads as just now.
		final long elapsed = now.getTime() - date.getTime();
		if (elapsed < MINUTE) {
			return "just now";
		}
		if (elapsed < HOUR) {
			// Integer division rounds down: 119 seconds gives 1 minute, and 59 minutes 59 seconds
			// gives 59.
			final long minutes = elapsed / MINUTE;
			return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
		}
		if (elapsed < 24 * HOUR) {
			final long hours = elapsed / HOUR;
			return hours == 1 ? "1 hour ago" : hours + " hours ago";
		}
		// Anything from 24 up to 48 hours reads as "yesterday", whatever the calendar day.
		if (elapsed < 48 * HOUR) {
			return "yesterday";
		}
		return DateFormatCache.getFormat("d MMM yyyy", true).format(date);
	}
}
