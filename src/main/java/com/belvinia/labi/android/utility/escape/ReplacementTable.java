/*
 * Stores replacements in a dense array indexed by character minus offset, spanning the lowest to
 * highest character given, so a lookup is one subtraction and a bounds check.
 */
package com.belvinia.labi.android.utility.escape;

import java.util.Arrays;

final class ReplacementTable {
	private final int offset;
	private final String[] replacements;

	ReplacementTable(ReplacementTable base, Replacement... newReplacements) {
		if (newReplacements.length == 0) {
			this.offset = 0;
			this.replacements = new String[0];
			return;
		}

		Arrays.sort(newReplacements);

		int min;
		int max;

		if (base == null) {
			min = newReplacements[0].asciiChar;
			max = newReplacements[newReplacements.length - 1].asciiChar;
		} else {
			min = Math.min(base.offset, newReplacements[0].asciiChar);
			max = Math.max(
					newReplacements[newReplacements.length - 1].asciiChar,
					base.offset + base.replacements.length - 1);
		}

		this.offset = min;
		this.replacements = new String[max - min + 1];
		if (base != null) {
			System.arraycopy(base.replacements, 0, this.replacements,
					base.offset - min, base.replacements.length);
		}
		// A slot is filled only while empty, so base entries win over new ones and, for duplicate
		// chars, the first after the stable sort wins.
		for (Replacement r : newReplacements) {
			int i = r.asciiChar - min;
			if (this.replacements[i] == null) {
				this.replacements[i] = r.replacement;
			}
		}
	}

	ReplacementTable(Replacement... newReplacements) {
		this(null, newReplacements);
	}

	/**
	 * Characters outside the span, or gaps inside it, return null.
	 */
	String getReplacement(int asciiChar) {
		int i = asciiChar - this.offset;
		if (i < 0 || i >= replacements.length) {
			return null;
		}
		return replacements[i];
	}
}
