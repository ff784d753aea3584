/*
 * Reads the pnum and alias tags of a web call request into a CalllogRequest, HTML-unescaping both.
 * Other tags are passed over without reading their text.
 */
package com.belvinia.labi.android.push.calllog;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CalllogRequestParser implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		CalllogRequest request = new CalllogRequest();
		boolean query = false;
		// Only the closing query tag ends the loop, and a later duplicate pnum or alias replaces
		// the earlier value.
		while (!query) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("pnum")) {
					request.setPnum(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("alias")) {
					request.setAlias(FormatUtils.unescapeHtml(parser.nextText()));
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& parser.getName().equals("query")) {
				query = true;
			}
		}
		return request;
	}

}
