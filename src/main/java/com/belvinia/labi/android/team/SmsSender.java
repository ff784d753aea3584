package com.belvinia.labi.android.team;

import android.content.Context;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.HomePhoneField;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the SMS recipients for a list of contacts, the first phone number of each, and hands
 * them joined by ";" to the callback at once ("" when no contact has a number).
 */
public class SmsSender {

	public SmsSender(Context context, ArrayList contacts, SmsCallback callback) {
		StringBuilder numbers = new StringBuilder();
		for (Object o : contacts) {
			List phones = ((Contact) o).getPhones();
			if (phones != null && !phones.isEmpty()) {
				if (numbers.length() > 0) {
					numbers.append(';');
				}
				numbers.append(((HomePhoneField) phones.get(0)).getValue());
			}
		}
		callback.onResult(numbers.toString());
	}
}
