/*
 * Holds the field tables of one membership rank as filled by MembershipRankProvider: nine
 * insertion-ordered maps, one per rank section, keyed by element name with PushField values. Label
 * strings come from string resources, and two helpers read single values from the device and photo
 * maps.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

import java.util.LinkedHashMap;

public class MembershipData {
	
	
	/**
	 * Every label constant is read through PushOpener once, during class initialization, and being
	 * static final keeps that string for the life of the process.
	 */
	public static final  String PRICE_LABEL=PushOpener.getString(R.string.membership_price_label);
	
	public static final  String TEAM_LABEL=PushOpener.getString(R.string.membership_team_label);
	
	public static final  String BIND_LABEL=PushOpener.getString(R.string.membership_bind_label);
	
	public static final  String DEVICE_LABEL=PushOpener.getString(R.string.membership_device_label);
	
	public static final  String COUNT_LABEL=PushOpener.getString(R.string.membership_count_label);
	
	public static final  String CAL_LABEL=PushOpener.getString(R.string.membership_cal_label);
	
	public static final  String MESSAGE_LABEL=PushOpener.getString(R.string.membership_message_label);
	
	public static final  String CRC_LABEL=PushOpener.getString(R.string.membership_crc_label);
	
	private LinkedHashMap deviceFields=new LinkedHashMap();
	
	private LinkedHashMap otherFields=new LinkedHashMap();
	
	private LinkedHashMap sizeFields=new LinkedHashMap();
		
	private LinkedHashMap messageFields=new LinkedHashMap();
	
	private LinkedHashMap crcFields=new LinkedHashMap();
	
	private LinkedHashMap photoFields=new LinkedHashMap();
	
	private LinkedHashMap otherFieldsMap=new LinkedHashMap();
	
	private LinkedHashMap priceFields=new LinkedHashMap();
	
	private LinkedHashMap teamFields=new LinkedHashMap();
	
	public LinkedHashMap getPriceFields() {
		return priceFields;
	}

	public LinkedHashMap getTeamFields() {
		return teamFields;
	}

	public String getBindNumber(){
		// Expects a "bind_number" entry in the device map; without one the lookup gives null and
		// getValue throws NullPointerException.
		return  ((PushField)getDeviceFields().get("bind_number")).getValue();
	}
	
	public LinkedHashMap getDeviceFields() {
		return deviceFields;
	}

	/**
	 * getCountFields exposes otherFields and getCalFields exposes sizeFields, while getOtherFields
	 * exposes the separate otherFieldsMap, so go by the getter rather than the field name.
	 */
	public LinkedHashMap getCountFields() {
		return otherFields;
	}

	public LinkedHashMap getCalFields() {
		return sizeFields;
	}

	public LinkedHashMap getMessageFields() {
		return messageFields;
	}

	public LinkedHashMap getCrcFields() {
		return crcFields;
	}

	public LinkedHashMap getPhotoFields() {
		return photoFields;
	}

	public LinkedHashMap getOtherFields() {
		return otherFieldsMap;
	}
	
	/**
	 * Parses the photo map's "size" text as an int; a missing entry or non-numeric text is caught
	 * and yields 0, e.g. "2048" gives 2048 and "abc" gives 0.
	 */
	public long getSize() {
		PushField pushField=(PushField) photoFields.get("size");
		int size=0;
		try {
			size=Integer.parseInt(pushField.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	
}
