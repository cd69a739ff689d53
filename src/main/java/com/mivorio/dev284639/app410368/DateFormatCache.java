/*
 * Gives each thread its own map of SimpleDateFormat instances keyed by pattern. The map is held
 * through a SoftReference, so it may be cleared under memory pressure and is then rebuilt. Because
 * each thread has its own map, no instance is shared between threads.
 */
package com.mivorio.dev284639.app410368;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache
{
	private static final ThreadLocal threadCache = new SoftMapLocal();

	public static SimpleDateFormat getFormat(final String fmt, final boolean isDeviceDate)
	{
		Map cache = (Map)((SoftReference)threadCache.get()).get();
		// The soft reference was cleared, so a fresh map is created and stored for this thread.
		if (cache == null)
		{
			cache = new HashMap();
			threadCache.set(new SoftReference(cache));
		}
		SimpleDateFormat df = (SimpleDateFormat)cache.get(fmt); 
		if (df == null)
		{
			// The cache key is the pattern alone, so the locale chosen on the first call for a
			// pattern on a thread is the one later calls get.
			if (isDeviceDate) {
				df = new SimpleDateFormat(fmt, Locale.getDefault());
			}
			else
			{
				df = new SimpleDateFormat(fmt, Locale.US);
			}
			// Every cached format uses UTC.
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			cache.put(fmt, df);
		}
		return df;
	}


}
