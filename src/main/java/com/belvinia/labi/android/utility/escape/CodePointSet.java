package com.belvinia.labi.android.utility.escape;

import java.util.Arrays;

/**
 * A representation for a sorted set of code points that can be queried to see
 * if any given code point is in the set.
 */
public final class CodePointSet {
	/**
	 * An empty set.
	 */
	public static final CodePointSet EMPTY = of();

	/**
	 * Sorted range boundaries. An even index starts an included range, an odd
	 * index starts an excluded range.
	 */
	private final int[] ranges;

	private CodePointSet(int[] ranges) {
		this.ranges = ranges;
	}

	/**
	 * @param boundaries
	 *            strictly ascending boundaries of even count, alternating
	 *            between the start of an included range and the start of an
	 *            excluded range
	 */
	public static CodePointSet of(int... boundaries) {
		// Cloned so later changes to the caller's array do not alter the set. Boundaries must be
		// strictly ascending and even in count.
		int[] ranges = boundaries.clone();
		if ((ranges.length & 1) != 0) {
			throw new IllegalArgumentException();
		}
		for (int i = 1; i < ranges.length; ++i) {
			if (ranges[i] <= ranges[i - 1]) {
				throw new IllegalArgumentException(ranges[i] + " > "
						+ ranges[i - 1]);
			}
		}
		return new CodePointSet(ranges);
	}

	public int start() {
		// Integer.MIN_VALUE for an empty set.
		return ranges.length > 0 ? ranges[0] : Integer.MIN_VALUE;
	}

	/**
	 * @param cp to test for membership.
	 */
	public boolean contains(int cp) {
		// binarySearch gives index i on a hit and -p-1 on a miss, p being the first larger
		// boundary, and an even result means inside. With {0x7F, 0x85}, 0x7F hits 0 (in), 0x80
		// gives -2 (in), 0x85 hits 1 (out) and 0x20 gives -1 (out).
		return (Arrays.binarySearch(ranges, cp) & 1) == 0;
	}

	public boolean isEmpty() {
		return ranges.length == 0;
	}
	
	@Override
	public boolean equals(Object o) {
	    if (!(o instanceof CodePointSet)) {
	    	return false;
	    }
	    return Arrays.equals(ranges, ((CodePointSet) o).ranges);
	}

	@Override
	public int hashCode() {
	    int h = 0;
	    // Only the first 16 boundaries feed the hash.
	    for (int i = 0, n = Math.min(16, ranges.length); i < n; ++i) {
	      h = (h << 2) + ranges[i];
	    }
	    return h;
	}

	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append('[');
	    for (int i = 0; i < ranges.length; ++i) {
	      if ((i & 1) != 0 && ranges[i] == ranges[i - 1] + 1) { continue; }  // Single code point ranges print only their start.
	      if (i != 0) { sb.append((i & 1) == 0 ? ' ' : '-'); }
	      // An odd boundary prints minus one as an inclusive end, so {0x7F, 0x85} prints
	      // [0x7f-0x84].
	      sb.append("0x").append(Integer.toString(ranges[i] - (i & 1), 16));
	    }
	    return sb.append(']').toString();
	}

}
