/*
 * Logging helpers that funnel errors into writeLog at level 16. logException first renders the
 * exception's full stack trace into a string so it can be logged as text.
 */
package com.belvinia.labi.android.utility;

import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class LogUtils {
	
	/**
	 * Resolved once at class load; labiLogDir is the labi folder under this external storage path.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	public static final String labiLogDir = externalStorageDir + "/labi";
	static DateFormat dateFormat = new SimpleDateFormat(
	"yyyy-MM-dd hh:mm:ss");
	public static void logInfo(String tag, String info) {
	}

	public static void logError(String tag, String info)
	{
		writeLog(tag, info, 16);
	}
	
	public static void logException(String tag, Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		String log = sw.toString();
		writeLog(tag, log, 16);
	}
	public static void writeLog(String tag, String message, int level) {
	}

}
