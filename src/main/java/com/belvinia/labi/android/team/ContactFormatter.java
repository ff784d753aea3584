package com.belvinia.labi.android.team;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.CardResourceMap;
import com.belvinia.labi.android.ui.LaBiApp;

/**
 * Turns the codes of contact changes from the server into what a card or a change history shows:
 * the field type codes ("HP", "WE", "QQ", "HA" ...), the field tags ("ph", "em", "addr" ...) and
 * the operations ("3" added, "4" deleted, "5" changed). A code with no label of its own is shown
 * as it is.
 */
public class ContactFormatter {

	/**
	 * Phone codes as the contact sync maps them to the platform phone types, which give the label.
	 */
	public String formatPhone(String type) {
		int kind;
		if ("PH".equals(type)) {
			kind = Phone.TYPE_MAIN;
		} else if ("HP".equals(type)) {
			kind = Phone.TYPE_HOME;
		} else if ("WP".equals(type)) {
			kind = Phone.TYPE_WORK;
		} else if ("MP".equals(type) || "HM".equals(type) || "WM".equals(type)) {
			kind = Phone.TYPE_MOBILE;
		} else if ("FX".equals(type)) {
			kind = Phone.TYPE_OTHER_FAX;
		} else if ("HF".equals(type)) {
			kind = Phone.TYPE_FAX_HOME;
		} else if ("WF".equals(type)) {
			kind = Phone.TYPE_FAX_WORK;
		} else if ("PP".equals(type)) {
			kind = Phone.TYPE_PAGER;
		} else if (type == null || "OP".equals(type)) {
			kind = Phone.TYPE_OTHER;
		} else {
			return type;
		}
		return Phone.getTypeLabel(LaBiApp.getInstance().getResources(), kind, type).toString();
	}

	public String formatEmail(String type) {
		return CardResourceMap.keyToValue(71, type);
	}

	public String formatIm(String type) {
		return CardResourceMap.keyToValue(11, type);
	}

	public String formatAddress(String type) {
		return CardResourceMap.keyToValue(21, type);
	}

	public String formatWebsite(String type) {
		return CardResourceMap.keyToValue(51, type);
	}

	/**
	 * The type label of a changed field, followed by a space; "" for fields without types.
	 */
	public String getFieldLabel(String tag, String type) {
		String label;
		if ("ph".equals(tag)) {
			label = formatPhone(type);
		} else if ("em".equals(tag)) {
			label = formatEmail(type);
		} else if ("im".equals(tag)) {
			label = formatIm(type);
		} else if ("addr".equals(tag)) {
			label = formatAddress(type);
		} else if ("wp".equals(tag)) {
			label = formatWebsite(type);
		} else {
			return "";
		}
		return label + " ";
	}

	public String getFieldTitle(String tag) {
		int title;
		if ("name".equals(tag)) {
			title = R.string.history_field_name;
		} else if ("nickName".equals(tag)) {
			title = R.string.nickname;
		} else if ("ph".equals(tag)) {
			title = R.string.phone_number;
		} else if ("em".equals(tag)) {
			title = R.string.email;
		} else if ("im".equals(tag)) {
			title = R.string.contact_im;
		} else if ("addr".equals(tag)) {
			title = R.string.address;
		} else if ("wp".equals(tag)) {
			title = R.string.contact_website;
		} else if ("nts".equals(tag)) {
			title = R.string.note;
		} else if ("ava".equals(tag)) {
			title = R.string.photo;
		} else if ("jt".equals(tag) || "com".equals(tag) || "dep".equals(tag)) {
			title = R.string.contact_organization;
		} else if ("birthday".equals(tag)) {
			title = R.string.contact_event;
		} else {
			return tag;
		}
		return LaBiApp.getInstance().getString(title);
	}

	public String getActionTitle(String op) {
		int title;
		if ("3".equals(op)) {
			title = R.string.history_action_added;
		} else if ("4".equals(op)) {
			title = R.string.history_action_deleted;
		} else if ("5".equals(op)) {
			title = R.string.history_action_changed;
		} else {
			return op;
		}
		return LaBiApp.getInstance().getString(title);
	}
}
