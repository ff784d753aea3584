/*
 * Static helpers turn raw values into display text and check user input. Epoch times become dates
 * and relative ages through SimpleDateFormat in the device's default zone and locale, and byte
 * counts and second counts become sizes and durations. Phone numbers, emails, usernames and
 * passwords are tested against regular expressions or prefix tables. Random digit and alphanumeric
 * strings draw from one shared Random, HTML entities are unescaped by a hand-written scanner and
 * escaped through HtmlEscaper, and camera images get their EXIF rotation read by getImageRotation
 * and applied by rotateBitmap. Some results use string resources taken from a passed Context, from
 * LaBiApp or from PushOpener.
 */
package com.belvinia.labi.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.escape.HtmlEscaper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
	
	
	/**
	 * Rotates by degree through a Matrix; createBitmap with filter true smooths the result, and a
	 * 90 or 270 degree turn swaps width and height.
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap)
	{
		// set rotate angle
		Matrix matrix = new Matrix();
		matrix.postRotate(degree); 
		
		System.out.println("angle2=" + degree);
		
		// create a new bitmap from original data
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
		return bmp;
	}

	/**
	 * One Random is shared by both random string generators.
	 */
	private static Random random = new Random();
	/**
	 * The digits appear twice among the 72 characters, so each digit is drawn with probability
	 * 2/72 and each letter with 1/72.
	 */
	private static char[] alphanumChars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private static char[] digitChars = "0123456789".toCharArray();

	/**
	 * Generates a random digits string of specified length.
	 * 
	 * @param length
	 * @return
	 */
	public static String randomDigits(int length) {
		// A length of zero or less gives null rather than an empty string.
		if (length < 1) {
			return null;
		}
		char[] buffer = new char[length];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = digitChars[random.nextInt(digitChars.length)];
		}
		return new String(buffer);
	}

	/**
	 * Generates a random alphanumeric string of specified length.
	 * 
	 * @param length
	 * @return
	 */
	public static String randomAlphanumeric(int length) {
		if (length < 1) {
			return null;
		}
		char[] buffer = new char[length];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = alphanumChars[random.nextInt(alphanumChars.length)];
		}
		return new String(buffer);
	}

	/**
	 * If formatting fails, the result stays the millisecond count as plain text.
	 */
	public static String formatDate(long time) {
		String result = String.valueOf(time);
		try {
			Date d = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			result = format.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String formatDateMinutes(long time) {
		String result = String.valueOf(time);
		try {
			Date d = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = format.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same pattern as formatDateMinutes, but a failure returns null instead of the number as text.
	 */
	public static String formatDateMinutesNullable(long time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String result = null;
		try {
			Date d = new Date(time);
			result = format.format(d);
		} catch (Exception e) {
		}
		return result;
	}

	public static String formatTimeOfDay(long time) {

		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String result = null;
		try {
			Date d = new Date(time);
			result = format.format(d);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The pattern places the year, month and day words from string resources after their fields;
	 * any failure gives null.
	 */
	public static String formatChineseDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy"
				+ PushOpener.getString(R.string.year) + "MM"
				+ PushOpener.getString(R.string.month) + "dd"
				+ PushOpener.getString(R.string.day)
				+ " HH:mm");
		String result = null;
		try {
			Date d = new Date(time);
			result = format.format(d);
		} catch (Exception e) {
		}
		return result;
	}

	public static String formatFileStamp(Date time) {
		// Only underscores separate the fields, so the stamp has no spaces, colons or slashes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
		return formatter.format(time);
	}

	public static String formatUnixSecondsDate(String seconds) {
		String result = "";
		// The text is forced to exactly ten characters: a 13-digit millisecond value keeps its
		// first ten digits, its seconds, while a shorter string is padded on the right with zeros,
		// which scales its value up.
		seconds += "0000000000";
		seconds = seconds.substring(0, 10);
		if (TextUtils.isEmpty(seconds)) {
		
		} else {
			try {
				// Appending "000" turns seconds into milliseconds; text that does not parse is
				// caught and leaves "".
				long time = Long.parseLong(seconds + "000");
				Date d = new Date(time);
				SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
				result = format.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String formatUnixSecondsDateTime(String seconds) {
		String result = "";
		// No length adjustment here; empty or null input gives "", and text that does not parse
		// also gives "".
		if (TextUtils.isEmpty(seconds)) {
			
		} else {
			try {
				long time = Long.parseLong(seconds + "000");
				Date d = new Date(time);
				SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d HH:mm");
				result = format.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The time is in epoch seconds; the elapsed milliseconds are split into months, days, hours,
	 * minutes and seconds, each unit taken off before the next is computed.
	 */
	public static String formatRelativeTime(long time, Context context) {

		String result = "";
		long clientMillis = System.currentTimeMillis();
		long serverMillis = time * 1000;
		long waste = clientMillis - serverMillis;

		int mm, dd, hh, mi, ss;
		// 2592000000 ms is 30 × 86,400,000, so a month here is 30 days and mm >= 12 means at least
		// 360 days.
		long w_mm = 2592000000L;
		long w_dd = 24 * 60 * 60 * 1000;
		long w_hh = 60 * 60 * 1000;
		long w_mi = 60 * 1000;
		long w_ss = 1000;

		mm = (int) (waste / w_mm);
		waste -= (long) mm * w_mm;
		dd = (int) (waste / w_dd);
		waste -= (long) dd * w_dd;
		hh = (int) (waste / w_hh);
		waste -= (long) hh * w_hh;
		mi = (int) (waste / w_mi);
		waste -= (long) mi * w_mi;
		ss = (int) ((waste) / w_ss);

		// The first matching case wins: 12 or more months gives the full date; any month or more
		// than two days gives "MM-dd"; exactly one or two whole days give the yesterday strings
		// even when hours remain; otherwise the largest nonzero unit among hours, minutes and
		// seconds is used. For 3 h 20 min ago, hh is 3, giving "3" plus two resource strings. A
		// future time or one in the current second leaves no unit positive and returns "".
		if (mm >= 12) {
			result = formatDateOnly(new Date(time * 1000));
		} else if (mm > 0 || dd > 2) {
			Date d = new Date(time * 1000);
			try {
				String temp = formatDateOnly(d);
				if (temp != null) {
					// substring(5) drops the "yyyy-" part of "yyyy-MM-dd", leaving "MM-dd".
					result = temp.substring(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (dd == 1) {
			return context.getString(R.string.custom_yesterday);
		} else if (dd == 2) {
			return context.getString(R.string.custom_day_before_yesterday);

		} else if (hh > 0) {
			result = String.valueOf(hh);
			result += context.getString(R.string.custom_hours_before);
			result += context.getString(R.string.custom_ext_be_for);
		} else if (mi > 0) {
			result = String.valueOf(mi);
			result += context.getString(R.string.custom_minutes_before);
			result += context.getString(R.string.custom_ext_be_for);
		} else if (ss > 0) {
			result = String.valueOf(ss);
			result += context.getString(R.string.custom_minutes_before_unknown);
			result += context.getString(R.string.custom_ext_be_for);
		}
		return result;
	}

	public static String formatDateOnly(Date d) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);
	}

	/**
	 * The date of a birthday stored as epoch seconds. The screens that save one add the zone's raw
	 * offset (local midnight becomes UTC midnight of the date), so it is taken off again here.
	 */
	public static String formatBirthdaySeconds(long seconds) {
		return formatDateOnly(new Date(seconds * 1000 - Calendar.getInstance().getTimeZone().getRawOffset()));
	}

	public static String formatDateTimeSeconds(Date d) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(d);
	}

	public static String formatYearMonth(long time) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		String result = null;
		try {
			Date d = new Date(time);
			result = format.format(d);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * format the size of file
	 * 
	 */
	public static String formatFileSize(long bytes) {

		// Each step divides by 1024 and truncates, so the largest unit with a nonzero count wins:
		// 1023 gives "1023B", 1536 gives "1KB", 3 × 1024³ gives "3GB", and anything larger stays
		// in GB.
		long KB = 1024;

		long m;
		long n;
		if (0 == (m = bytes / KB)) {
			return bytes + "B";
		} else if (0 == (n = m / KB)) {
			return m + "KB";
		} else if (0 == (m = n / KB)) {
			return n + "MB";
		} else {
			return m + "GB";
		}
	}

	// emailAddress
	public static boolean isValidEmail(final String email) {
		// The local part is runs of letters, digits, underscores or hyphens joined by dots; domain
		// labels are letters and digits only, and the last label needs at least two letters.
		// matches() requires the whole string to fit.
		String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public static boolean containsEmail(final String email) {
		// find() accepts an address anywhere inside longer text, unlike the whole-string check in
		// isValidEmail.
		String expression = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(email);
		return matcher.find();
	}

	// mobileNumber
	public static boolean isMobileNumber(final String mobile) {
		// Exactly eleven digits: a prefix of 13, 15, 17 or 18 followed by one more digit, then
		// eight digits.
		String expression = "^((13[0-9])|(17[0-9])|(15[[0-9]])|(18[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}

	public static boolean isValidUsername(final String username) {
		// The name must be 5 to 20 letters, digits, underscores or hyphens, and is rejected when
		// it is digits only.
		String expression = "^[A-Za-z0-9_-]{5,20}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(username);
		boolean match = matcher.matches();

		pattern = Pattern.compile("^[0-9]+$");
		matcher = pattern.matcher(username);
		boolean allNumbers = matcher.matches();

		return match && !allNumbers;
	}

	public static boolean isValidPasswordLength(String password) {
		// The range 6 to 16 is inclusive; a null password throws.
		int length = password.length();
		if (length < 6 || length > 16) {
			return false;
		}
		return true;
	}

	/**
	 * Remove the dashes from the input String.
	 * 
	 * NOTE: If the given String does not contain dashes, return the String
	 * as-is - do NOT return a new String.
	 * 
	 * @param input the String to remove dashes
	 * @return the String with dashes removed
	 */
	public static String removeDashes(String input) {
		String result = null;
		if (input == null) {
			result = null;
		} else if (input.contains("-")) {
			result = input.replaceAll("-", "");
		} else {
			result = input;
		}

		return result;
	}

	public static boolean startsWithMobilePrefix(String number) {
		boolean startsWithPrefix = false;

		// Numbers of 11 characters or fewer return false before any prefix is checked, so only
		// longer forms, such as those with a country code, can pass.
		if (number.length() <= 11) {
			return false;
		}
		for (String prefix : mobilePrefixes) {
			if (number.startsWith(prefix)) {
				startsWithPrefix = true;
				break;
			}
		}
		return startsWithPrefix;
	}

	// Dial prefixes stripped from the start of a number
	private static final String[] dialPrefixes = { "17951", "17911", "17910", "17909", "17901",
			"12593", "10193" };

	// Mobile number prefixes
	private static final String[] mobilePrefixes = { "13", "14", "15", "18", "8613", "8614",
			"8615", "8618", "+8613", "+8614", "+8615", "+8618" };

	/**
	 * Strips the first known dial prefix from the start of the number.
	 */
	public static String stripDialPrefix(String number) {

		// Prefixes are tried in array order and at most one is removed; a null number throws.
		for (String prefix : dialPrefixes) {
			if (number.startsWith(prefix)) {
				number = number.substring(prefix.length());
				break;
			}
		}
		return number;
	}

	public static String parseDateToMillis(String dateString) {

		// The date is parsed in the default time zone, so the result is local midnight of that
		// date in milliseconds, as text; the default lenient parsing rolls out-of-range fields
		// over instead of failing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;

		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Text that is not a date gives null, which the callers' parseLong rejects.
		return date == null ? null : date.getTime() + "";

	}

	/**
	 * Copies characters and replaces each sequence from '&' to the next ';'. Decimal and hex
	 * numeric forms such as &#65; and &#x41; both give 'A', and the five named entities map to
	 * their characters. Any other name, or a number that does not parse, is dropped. A '&' with no
	 * later ';' is kept, and the char cast keeps only the low 16 bits of a larger value.
	 */
	public static String unescapeHtml(final String orig) {
		if (orig == null || orig.length() == 0) {
			return orig;
		}

		final StringBuilder out = new StringBuilder(255);

		final int len = orig.length();
		for (int i = 0; i < len; i++) {

			final char ch = orig.charAt(i);

			if (ch == '&') {
				final int semi = orig.indexOf(';', i);
				if (semi == -1) {
					out.append('&');
					continue;
				}

				// semi always lies after i here, so charAt(i + 1) is in range; i then skips "&#"
				// so numberSeq is the text between '#' and ';'.
				if (orig.charAt(i + 1) == '#') {// &#
					i += 2;

					final String numberSeq = orig.substring(i, semi);
					try {
						final boolean hex = numberSeq.length() > 0
								&& (numberSeq.charAt(0) == 'x' || numberSeq.charAt(0) == 'X');
						final int value = hex ? Integer.parseInt(numberSeq.substring(1), 16)
								: Integer.parseInt(numberSeq, 10);
						final char newchar = (char) value;
						out.append(newchar);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// Setting i to semi lets the loop's i++ resume just after the ';'.
					i = semi;
				} else {
					final String seq = orig.substring(i, semi + 1);
					if (seq.equals("&amp;")) {
						out.append('&');
					} else if (seq.equals("&lt;")) {
						out.append('<');
					} else if (seq.equals("&gt;")) {
						out.append('>');
					} else if (seq.equals("&quot;")) {
						out.append('\"');
					} else if (seq.equals("&apos;")) {
						out.append('\'');
					}

					i = semi;
				}
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	private static final char[] quotEntity = "&quot;".toCharArray();
	private static final char[] ampEntity = "&amp;".toCharArray();
	private static final char[] ltEntity = "&lt;".toCharArray();
	private static final char[] gtEntity = "&gt;".toCharArray();
	private static final char[] aposEntity = "&apos;".toCharArray();

	/**
	 * Null maps to null; otherwise HtmlEscaper writes the escaped text into the buffer.
	 */
	public static String escapeHtml(final String input) {
		if (input == null)
			return null;
		final StringBuilder buffer = new StringBuilder();
		HtmlEscaper.escape(input, buffer);
		return buffer.toString();
	}

	/**
	 * Only the zone's raw offset is added, without daylight saving; in a UTC+8 zone that adds
	 * 28,800,000 ms.
	 */
	public static long toLocalMillis(final long serverMillis) {

		final TimeZone tz = Calendar.getInstance().getTimeZone();

		final long gmtOffset = tz.getRawOffset();
		return serverMillis + gmtOffset;
	}

	/**
	 * Format the duration use given seconds.
	 * 
	 * @param secondStr seconds as a decimal string
	 * @return the format duration String
	 */
	public static String formatDuration(String secondStr) {

		// Empty input returns ""; text that does not parse is logged and treated as 0 seconds. For
		// example, 3725 gives hour 1, minute 2, second 5 to the hour pattern, and 125 gives 2 and
		// 5 to the minute pattern.
		String formatStr = "";

		if (!TextUtils.isEmpty(secondStr)) {
			int second = 0;
			try {
				second = Integer.parseInt(secondStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Negative counts also take this first branch.
			if (second < 60) {
				formatStr = String.format(LaBiApp.getInstance().getString(R.string.lable_slider_second_1), second);
			} else if (second < 60 * 60) {
				int minute = second / 60;
				formatStr = String.format(LaBiApp.getInstance().getString(R.string.lable_slider_minuter_1), minute, second - minute * 60);
			} else if (second >= 60 * 60) {
				int hour = second / (60 * 60);
				int minute = (second - hour * 60 * 60) / 60;
				formatStr = String.format(LaBiApp.getInstance().getString(R.string.lable_slider_hour_1), hour, minute, second - hour * 60 * 60 - minute * 60);
			}
		}
		return formatStr;
	}

	// ////////////////////////////Camera///////////////////////////////////

	public static int getImageRotation(String path) {
		// Only the three plain rotations map to degrees; normal, flipped, transposed or missing
		// orientation, and a file that cannot be read, all give 0.
		int exifOrientation = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;

			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;

			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

}
