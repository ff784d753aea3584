package com.belvinia.labi.android.ui.widget.clock;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Date text checks for the date wheel. */
public class JudgeDate {

	/** True when the text is a real date in the given pattern; "1990-0-0" is not. */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
