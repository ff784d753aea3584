/*
 * Writes info-level Android log lines only while AppConfig.debugEnabled is true.
 */
package com.belvinia.android;

import android.util.Log;

class Logger {
    static void log(String className, String log) {
        if (AppConfig.debugEnabled) {
            Log.i(className, log);
        }
    }
}
