package com.belvinia.labi.android.push.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a mark-as-read request; each <item> becomes its own SmsReadItem.
 */
public class SmsReadParser implements IQProvider {

	private void parseItem(XmlPullParser parser, SmsReadResult result)
			throws IOException, XmlPullParserException {
		// A new item per element, so several items collect in the result.
		SmsReadItem item = new SmsReadItem();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("luid")) {
					item.setLuid(parser.nextText());
				} else if (parser.getName().equals("ir")) {
					item.setIr(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					done = true;
					// Added only at </item>, even if luid or ir was absent and so left null.
					result.addItem(item);
				}
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		SmsReadResult item = new SmsReadResult();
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
