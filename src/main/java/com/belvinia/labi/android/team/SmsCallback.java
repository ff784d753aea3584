package com.belvinia.labi.android.team;

/**
 * Gets the recipients SmsSender gathered: numbers joined by ";", or "" when none was found.
 */
public interface SmsCallback {

	void onResult(String numbers);
}
