package com.belvinia.labi.android.team;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

/**
 * Reads a short-URL reply: the code decides RESULT or ERROR, and tinySurl or tinyKey give the
 * short form.
 */
public class ShortUrlParser implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ShortUrlResult result = new ShortUrlResult();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("tinySurl")) {
					result.setTinySurl(parser.nextText());
				} else if (parser.getName().equals("tinyKey")) {
					result.setTinyKey(parser.nextText());
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					if ("200".equals(code)) {
						result.setType(IqType.RESULT);
					} else {
						if ("400013".equals(code) || "400015".equals(code)) {
							LaBiSettings.setAccessToken("");
						}
						result.setType(IqType.ERROR);
						result.setErrorCode(code);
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
		return result;
	}
}
