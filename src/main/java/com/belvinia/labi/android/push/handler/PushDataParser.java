package com.belvinia.labi.android.push.handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ExtensionElement;
import com.belvinia.labi.android.utility.iq.ExtensionProvider;

/**
 * Parses the push payload
 * {@code <data><item node=".."><notify><name/><contact_sms/><content/></notify>
 * <link><url/><fileName/><fileSize/><operate/><urlTitle/></link></item></data>} into a DataElement.
 * The payload carries no time, so the time is when it was read; the push history (PushQueryParser)
 * replaces it with the server's createTime. A non-numeric fileSize leaves 0.
 */
public class PushDataParser implements ExtensionProvider {

	@Override
	public ExtensionElement parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		DataElement data = new DataElement();
		data.setTime(System.currentTimeMillis());
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("item")) {
					data.setNode(parser.getAttributeValue("", "node"));
				} else if (name.equals("name")) {
					data.setName(parser.nextText());
				} else if (name.equals("contact_sms")) {
					data.setContactSms(parser.nextText());
				} else if (name.equals("content")) {
					data.setContent(parser.nextText());
				} else if (name.equals("url")) {
					data.setUrl(parser.nextText());
				} else if (name.equals("fileName")) {
					data.setFileName(parser.nextText());
				} else if (name.equals("fileSize")) {
					try {
						data.setFileSize(Long.parseLong(parser.nextText().trim()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (name.equals("operate")) {
					data.setOperate(parser.nextText());
				} else if (name.equals("urlTitle")) {
					data.setUrlTitle(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("data")) {
					done = true;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
		}
		return data;
	}
}
