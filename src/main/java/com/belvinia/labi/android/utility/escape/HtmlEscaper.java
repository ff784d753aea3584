/*
 * Escapes text for HTML by handing a shared replacement table, the unsafeRanges set and a
 * NoOpAppender to Escaper. Below 0x7F each char is looked up in the table. From 0x7F up, code
 * points inside unsafeRanges go through NoOpAppender, which appends nothing, so they are dropped,
 * and the rest pass through unchanged.
 */
package com.belvinia.labi.android.utility.escape;

import java.io.IOException;
import java.util.List;

public class HtmlEscaper {

	private static final CodePointSet formatChars = CodePointSet.of(0xAD, 0xAE, 0x600, 0x604, 0x6DD,
			0x6DE, 0x70F, 0x710, 0x17B4, 0x17B6, 0x200B, 0x2010, 0x2028, 0x202F,
			0x2060, 0x2070, 0xFDD0, 0xFDF0, 0xFEFF, 0xFF00, 0xFFF0, 0xFFFC,
			0xFFFE, 0x10000, 0x1D173, 0x1D17B, 0xE0001, 0xE0002, 0xE0020,
			0xE0080);

	private static final CodePointSet nonAsciiRanges = CodePointSet.of(0x7F, 0x110000);

	/**
	 * Included ranges such as 0x7F–0x84, 0x86–0x9F, the surrogates and the noncharacters are
	 * dropped; 0x85, and 0xA0 and above outside them, are kept, so U+00E9 passes unchanged.
	 */
	private static final CodePointSet unsafeRanges = CodePointSet.of(0x7F, 0x85, 0x86, 0xA0,
			0xD800, 0xE000, 0xFDD0, 0xFDE0, 0xFFFE, 0xFFFF, 0x1FFFE, 0x20000,
			0x2FFFE, 0x30000, 0x3FFFE, 0x40000, 0x4FFFE, 0x50000, 0x5FFFE,
			0x60000, 0x6FFFE, 0x70000, 0x7FFFE, 0x80000, 0x8FFFE, 0x90000,
			0x9FFFE, 0xA0000, 0xAFFFE, 0xB0000, 0xBFFFE, 0xC0000, 0xCFFFE,
			0xD0000, 0xDFFFE, 0xE0000, 0xEFFFE, 0xF0000, 0xFFFFE, 0x100000,
			0x10FFFE, 0x110000);

	private static final ReplacementTable replacements;

	static final CodePointAppender appender = new NoOpAppender();

	static {
		List<Replacement> asciiReplacements = Lists.newList();
		for (int c = 0; c < 0x20; ++c) {
			switch (c) {
			case '\t':
			case '\n':
			case '\r':
				break;
			default:
				asciiReplacements.add(new Replacement((char) c, ""));
				break;
			}
		}
		asciiReplacements.add(new Replacement('&', "&amp;"));
		asciiReplacements.add(new Replacement('<', "&lt;"));
		asciiReplacements.add(new Replacement('>', "&gt;"));
		asciiReplacements.add(new Replacement('"', "&#34;"));
		asciiReplacements.add(new Replacement('\'', "&#39;"));
		asciiReplacements.add(new Replacement('`', "&#96;"));
		asciiReplacements.add(new Replacement('\u007F', "&#x7f;"));
		replacements = new ReplacementTable(
				asciiReplacements
						.toArray(new Replacement[asciiReplacements.size()]));
	}

	public static void escape(CharSequence in, Appendable dest)
			throws IOException {
		new Escaper(in, replacements, unsafeRanges, appender, dest).escape();
	}

	public static void escape(CharSequence in, StringBuilder dest) {
		try {
			escape(in, (Appendable) dest);
		} catch (IOException ex) {
			throw new RuntimeException("StringBuilders don't throw IOException", ex);
		}
	}

}
