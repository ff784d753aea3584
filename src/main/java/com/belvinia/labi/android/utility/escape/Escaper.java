package com.belvinia.labi.android.utility.escape;

import java.io.IOException;

/**
 * An Escaper strategy that does character and escape replacements in-line,
 * writing directly to an Appendable. None of the methods mutate the state of
 * the Escaper, so the Escaper should be thread-safe.
 */
final class Escaper {
	private final CharSequence input;
	private final ReplacementTable replacements;
	private final CodePointSet safeSet;
	private final int limit;
	private final CodePointAppender appender;
	private final Appendable output;

	Escaper(CharSequence input, ReplacementTable replacements,
			CodePointSet safeSet, CodePointAppender appender, Appendable output) {
		this.input = input;
		this.replacements = replacements;
		this.safeSet = safeSet;
		// Code points below limit go through the replacement table, which with the HTML sets means
		// below 0x7F. start() of an empty set would be Integer.MIN_VALUE, hence 127.
		this.limit = safeSet.isEmpty() ? 127 : safeSet.start();
		this.appender = appender;
		this.output = output;
	}

	private boolean replaceChar(int previousWinner, int pos, char c)
			throws IOException {
		String replacement = replacements.getReplacement(c);
		if (replacement != null) {
			// Output any previously scanned segment.
			output.append(input, previousWinner, pos).append(replacement);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * At or above limit, a code point goes to the appender only when the set contains it. Others
	 * stay in the pending segment and are copied unchanged.
	 */
	private boolean replaceCodePoint(int previousWinner, int pos, int cp,
			int nextCp) throws IOException {
		if (cp < limit) {
			String replacement = replacements.getReplacement(cp);
			if (replacement != null) {
				// Output any previously scanned segment.
				output.append(input, previousWinner, pos).append(replacement);
				return true;
			} else {
				return false;
			}
		} else if (safeSet.contains(cp)) {
			output.append(input, previousWinner, pos);
			appender.appendEscape(cp, nextCp, output);
			return true;
		}
		return false;
	}

	/**
	 * Escapes to an {@link Appendable}.
	 */
	void escape() throws IOException {
		int inputlen = input.length();
		if (inputlen == 0) {
			return;
		}

		// The next position in the text not yet written to the output.
		int winner = 0;

		// Without a set, each UTF-16 char is looked up alone and surrogates pass through
		// untouched.
		if (safeSet.isEmpty()) {
			for (int i = 0; i < inputlen; ++i) {
				if (replaceChar(winner, i, input.charAt(i))) {
					winner = i + 1;
				}
			}
		} else {
			// If any char >= 0x80 is not always safe, then the only safe path
			// is with the
			// code point scanning slow path.
			int nextCp = Character.codePointAt(input, 0);
			for (int i = 0; i < inputlen;) {
				int cp = nextCp;
				int pos = i;
				// A supplementary code point spans two chars, so i advances by 1 or 2, and a
				// replacement moves winner past the whole pair.
				i += Character.charCount(cp);
				nextCp = (i < inputlen) ? Character.codePointAt(input, i) : -1;
				if (replaceCodePoint(winner, pos, cp, nextCp)) {
					winner = i;
				}
			}
		}
		// Copies the tail after the last replacement. With no replacement the whole input is
		// written.
		output.append(input, winner, inputlen);
	}
}
