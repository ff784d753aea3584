/*
 * Pairs one ASCII character, stored as a byte, with its replacement text; the constructor rejects
 * chars above 127. Ordering, equality and hash use only the character, so two entries for the same
 * char compare equal.
 */
package com.belvinia.labi.android.utility.escape;

/**
 * An input character and its replacement string.
 */
final class Replacement implements Comparable {
	final byte asciiChar;
	final String replacement;

	Replacement(char c, String r) {
		if ((c & ~127) != 0) {
			throw new IllegalArgumentException();
		}
		this.asciiChar = (byte) c;
		this.replacement = r;
	}

	public int compareChar(Replacement that) {
		return (int) this.asciiChar - (int) that.asciiChar;
	}

	@Override
	public int compareTo(Object o) {
		return compareChar((Replacement) o);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Replacement)
				&& this.asciiChar == ((Replacement) o).asciiChar;
	}

	@Override
	public int hashCode() {
		return this.asciiChar;
	}
}
