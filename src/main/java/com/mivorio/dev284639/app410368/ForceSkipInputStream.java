package com.mivorio.dev284639.app410368;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream whose skip keeps going until n bytes are skipped or the end of the stream is reached.
 */
final class ForceSkipInputStream extends FilterInputStream {
	/**
	 * @param in
	 *            Inner input stream.
	 */
	public ForceSkipInputStream(final InputStream in) {
		super(in);
	}

	/**
	 * Skip the given amount of bytes from the inputstream. It will skip the
	 * amount of bytes unless it reaches end of file.
	 * 
	 * @param n
	 *            The requested amount of bytes to skip.
	 * @return The amount of bytes actually skipped.
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Override
	public final long skip(final long n) throws IOException {
		long remaining = n;
		while (remaining > 0) {
			final long skipped = in.skip(remaining);
			if (skipped == 0) {
				// skip may return 0 before the end, so reading one byte tells the end apart from a
				// stall.
				if (read() < 0) {
					break;
				}
				--remaining;
			} else {
				remaining -= skipped;
			}
		}
		// Less than n only at the end of the stream; 0 when n is zero or negative.
		return n - remaining;
	}

}
