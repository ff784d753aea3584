package com.belvinia.labi.android.push.sms;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a send request into a single SmsSendItem.
 */
public class SmsSendParser implements IQProvider {

	private void parseItem(XmlPullParser parser, SmsSendItem item)
			throws IOException, XmlPullParserException {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("addr")) {
					item.setAddress(parser.nextText());
				} else if (parser.getName().equals("msg")) {
					item.setMsg(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().endsWith("alias")) {
					item.setAlias(FormatUtils.unescapeHtml(parser.nextText()));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					done = true;
				}
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Every <item> fills this same object, so a later item overwrites earlier fields.
		SmsSendItem item = new SmsSendItem();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseItem(parser, item);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return item;
	}

}
