/*
 * Turns the reply to a feed set request into a FeedSetResponse. It reads the status code into a
 * type and a short message, takes the query timestamp, and stops at the first end of query or
 * result.
 */
package com.belvinia.labi.android.push.feed;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedSetParser implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		FeedSetResponse response = new FeedSetResponse();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// "200" gives RESULT and "OK". "400013" and "400015" clear the stored access
					// token and give ERROR and "FAIL". "404" gives ERROR and "NOT_Found", and
					// anything else gives ERROR and "FAIL". With no code element, the message
					// stays null.
					if ((code != null) && code.equals("200")) {
						response.setType(IqType.RESULT);
						response.setMessage("OK");
					} else if ((code != null) && (code.equals("400013") || code.equals("400015"))) {
						LogUtils.logInfo("SetFeedContentIQProvider:", "code==400013,400015");
						LaBiSettings.setAccessToken("");
						response.setType(IqType.ERROR);
						response.setMessage("FAIL");
					} else if ("404".equals(code)) {
						response.setType(IqType.ERROR);
						response.setMessage("NOT_Found");
					} else {
						response.setType(IqType.ERROR);
						response.setMessage("FAIL");
					}
				} else if (parser.getName().equals("query")) {
					// A missing timestamp is skipped, and one that does not parse is printed; in
					// both cases the field is left unset.
					String timestamp = parser.getAttributeValue("", "timestamp");
					if (timestamp != null) {
						try {
							response.setTimestamp(Long.parseLong(timestamp));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				} else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}
		return response;
	}

}
