/*
 * Translates between stored type keys and display values for contact-card fields, using pairs of
 * string-array resources chosen by numeric type. The static block fills two tables once, at class
 * load: localized field titles to type ids, and type ids to ResIdPair entries. The lookup methods
 * read the arrays on every call and match keys to values by index.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.LaBiApp;

import java.util.Hashtable;

public class CardResourceMap {
	public static Hashtable typeIdByTitle;
	public static Hashtable resourceIdsByType;

	static{
		typeIdByTitle = new Hashtable();
		typeIdByTitle.put(PushOpener.getString(R.string.phone_number), 1);
		typeIdByTitle.put(PushOpener.getString(R.string.contact_im), 11);
		typeIdByTitle.put(PushOpener.getString(R.string.address), 21);
		typeIdByTitle.put(PushOpener.getString(R.string.contact_organization), 31);
		typeIdByTitle.put(PushOpener.getString(R.string.contact_robie_type_sns), 41);
		typeIdByTitle.put(PushOpener.getString(R.string.contact_website), 51);
		typeIdByTitle.put(PushOpener.getString(R.string.contact_event), 61);
		typeIdByTitle.put(PushOpener.getString(R.string.contact_note), 81);
		
		resourceIdsByType = new Hashtable();
		resourceIdsByType.put(11, new ResIdPair(R.array.contact_im_type_key, R.array.contact_im_type_value));
		resourceIdsByType.put(21, new ResIdPair(R.array.contact_address_type_key, R.array.contact_address_type_value));
		resourceIdsByType.put(31, new ResIdPair(R.array.kx_appointment_type_key, R.array.kx_appointment_type_value));
		resourceIdsByType.put(41, new ResIdPair(R.array.contact_sns_type_key, R.array.contact_sns_type_value));
		resourceIdsByType.put(51, new ResIdPair(R.array.contact_robie_type_key, R.array.contact_robie_type_value));
		// Lookups by type work only for the ids registered in this table: 11, 21, 31, 41, 51 and
		// 71.
		resourceIdsByType.put(71, new ResIdPair(R.array.contact_email_type_key, R.array.contact_email_type_value));
	}

	/**
	 * Returns the value at the key's index, the last value when key is null, or the key unchanged
	 * when nothing matches; e.g. keys {a,b}, values {A,B}: "b" gives "B", and null also gives "B".
	 */
	public static String keyToValue(int type, String key) {
		String[] keys = getKeyArray(type);
		String[] values = getValueArray(type);

		if (key != null) {
			for (int i = 0; i < keys.length; i++) {
				if (key.equals(keys[i])) {
					key = values[i];
					break;
				}
			}
		} else {
			key = values[values.length - 1];
		}

		return key;
	}
	/**
	 * Reverse of keyToValue, except that a null value gives the first key rather than the last.
	 */
	public static String valueToKey(int type, String value) {
		String[] keys = getKeyArray(type);
		String[] values = getValueArray(type);

		if (value != null) {
			for (int i = 0; i < values.length; i++) {
				if (value.equals(values[i])) {
					value = keys[i];
					break;
				}
			}
		} else {
			value = keys[0];
		}

		return value;
	}
	
	/**
	 * Same as keyToValue except that a null key gives the first value.
	 */
	public static String keyToFirstValue(int type, String key) {
		String[] keys = getKeyArray(type);
		String[] values = getValueArray(type);

		if (key != null) {
			for (int i = 0; i < keys.length; i++) {
				if (key.equals(keys[i])) {
					key = values[i];
					break;
				}
			}
		} else {
			key = values[0];
		}

		return key;
	}

	public static String[] getKeyArray(int type) {
		ResIdPair ids = (ResIdPair) resourceIdsByType.get(type);
		return LaBiApp.getInstance().getResources().getStringArray(ids.keyArrayRes);
	}

	public static String[] getValueArray(int type) {
		ResIdPair ids = (ResIdPair) resourceIdsByType.get(type);
		return ids == null ? null : LaBiApp.getInstance().getResources().getStringArray(ids.valueArrayRes);
	}
}
