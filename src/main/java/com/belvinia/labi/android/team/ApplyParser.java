package com.belvinia.labi.android.team;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

/**
 * Reads the code of an apply/invite (or register e-mail) reply and keeps it in the bundle's error
 * code, since callers hand the code itself on (200, 554, 556, 419 ...). Any code read gives RESULT;
 * 400013/400015 clear the access token and give ERROR.
 */
public class ApplyParser implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ChangeBundle bundle = new EmptyTeamIQ();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("code")) {
					String code = parser.nextText();
					bundle.setErrorCode(code);
					if ("400013".equals(code) || "400015".equals(code)) {
						LaBiSettings.setAccessToken("");
						bundle.setType(IqType.ERROR);
					} else {
						bundle.setType(IqType.RESULT);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query") || parser.getName().equals("result")) {
					done = true;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
		}
		return bundle;
	}
}
