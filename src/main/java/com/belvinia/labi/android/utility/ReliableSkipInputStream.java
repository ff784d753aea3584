/*
 * Wraps a stream so skip keeps going until n bytes are passed or the end is reached; when the
 * inner skip returns 0, one byte is read to tell a stall from the end.
 */
package com.belvinia.labi.android.utility;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ReliableSkipInputStream extends FilterInputStream {
	public ReliableSkipInputStream(InputStream stream) {
		super(stream);
	}

	public long skip(long n) throws IOException {
		long totalSkipped = 0L;
		while (totalSkipped < n) {
			long skipped = this.in.skip(n - totalSkipped);
			if (skipped == 0L) {
				if (read() < 0) {
					break;
				}
				skipped = 1L;
			}
			totalSkipped += skipped;
		}
		return totalSkipped;
	}
}
