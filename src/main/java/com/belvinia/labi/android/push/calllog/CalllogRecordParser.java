/*
 * Builds a CalllogRecord from a pull parser positioned inside a query element, copying the text of
 * the type, pnum, alias, datetime and duration tags. pnum and alias are HTML-unescaped; the others
 * are kept exactly as read.
 */
package com.belvinia.labi.android.push.calllog;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CalllogRecordParser implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		CalllogRecord record = new CalllogRecord();
		boolean query = false;
		// Only the closing query tag ends the loop. Unknown tags are passed over, and a repeated
		// known tag overwrites the earlier value.
		while (!query) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("type")) {
					record.setType(parser.nextText());
				} else if (parser.getName().equals("pnum")) {
					record.setPnum(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("alias")) {
					record.setAlias(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("datetime")) {
					record.setDatetime(parser.nextText());
				} else if (parser.getName().equals("duration")) {
					record.setDuration(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& parser.getName().equals("query")) {
				query = true;
			}
		}
		return record;
	}

}
