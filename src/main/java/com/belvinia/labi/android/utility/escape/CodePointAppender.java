package com.belvinia.labi.android.utility.escape;

import java.io.IOException;

/**
 * Strategy for appending the escaped representation of code points to a
 * {@link Appendable}
 */
interface CodePointAppender {
	/**
	 * nextCp is the code point after cp, or -1 when cp ends the input.
	 */
	void appendEscape(int cp, int nextCp, Appendable out) throws IOException;
}
