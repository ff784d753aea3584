package com.belvinia.labi.android.utility.escape;

import java.io.IOException;

/**
 * A {@link CodePointAppender} that drops all escapable characters above ascii.
 */
final class NoOpAppender implements CodePointAppender {
	@Override
	public void appendEscape(int cp, int nextCp, Appendable out)
			throws IOException {
		// Appends nothing, so the code point is dropped. nextCp is ignored.
		out.append("");
	}
}
