package com.belvinia.labi.android.push.sms;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a query request into a single SmsQueryItem.
 */
public class SmsQueryParser implements IQProvider {

	private void parseItem(XmlPullParser parser, SmsQueryItem item)
			throws IOException, XmlPullParserException {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("addr")) {
					item.setAddress(parser.nextText());
				} else if (parser.getName().equals("type")) {
					item.setType(parser.nextText());
				} else if (parser.getName().equals("ir")) {
					item.setIr(parser.nextText());
				} else if (parser.getName().equals("msg")) {
					// Only msg and alias are HTML-unescaped; the other fields are stored as
					// received.
					item.setMsg(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("alias")) {
					item.setAlias(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("dt")) {
					item.setDt(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// nextText leaves the parser on each field's end tag, so only </item> ends this
				// loop.
				if (parser.getName().equals("item")) {
					done = true;
				}
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Every <item> fills this same object, so a later item overwrites fields it contains.
		SmsQueryItem item = new SmsQueryItem();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseItem(parser, item);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Parsing stops at </query>; content after it is not read.
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return item;
	}

}
