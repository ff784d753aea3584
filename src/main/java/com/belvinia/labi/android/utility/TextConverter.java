package com.belvinia.labi.android.utility;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts a "yyyy-MM-dd" birthday between the solar (Gregorian) and the Chinese lunar calendar.
 * A lunar date is written the same way, its year being the solar year in which that lunar year
 * begins; a leap month is written as its plain month number. Bad input throws.
 */
public class TextConverter {

	/** Years between the Chinese calendar's extended year and the solar year it starts in. */
	private static final int EPOCH_OFFSET = 2637;

	private static Date parse(CharSequence text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		return format.parse(text.toString());
	}

	/** Solar date text to lunar date text, e.g. "2024-02-10" gives "2024-01-01". */
	public static String toLunar(CharSequence text) throws ParseException {
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTime(parse(text));
		return String.format(Locale.US, "%04d-%02d-%02d", lunar.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET,
				lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH));
	}

	/** Lunar date text to solar date text, e.g. "2024-01-01" gives "2024-02-10". */
	public static String toSolar(CharSequence text) {
		String[] parts = text.toString().split("-");
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.clear();
		lunar.setLenient(false);
		lunar.set(ChineseCalendar.EXTENDED_YEAR, Integer.parseInt(parts[0]) + EPOCH_OFFSET);
		lunar.set(ChineseCalendar.MONTH, Integer.parseInt(parts[1]) - 1);
		lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		lunar.set(ChineseCalendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(lunar.getTime());
	}
}
