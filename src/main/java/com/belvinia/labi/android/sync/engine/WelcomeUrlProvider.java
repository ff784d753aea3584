/*
 * Parses the welcome URL reply into a WelcomeUrlResult. parse reads until the closing query or
 * result tag. It hands an item element to parseItem and uses a code element to set the result
 * type.
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WelcomeUrlProvider implements IQProvider {

	/**
	 * Fills url, label and version from the url, a and v children, and consumes input through the
	 * matching item end tag so parse resumes after it. Other child tags are passed over.
	 */
	private void parseItem(XmlPullParser parser, WelcomeUrlResult result)
			throws IOException, XmlPullParserException {

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("url")) {
					String url = parser.nextText();
					result.setUrl(url);
				}
				else if (name.equals("a")) {
					String label = parser.nextText();
					result.setLabel(label);
				}
				else if (name.equals("v")) {
					String version = parser.nextText();
					result.setVersion( version );
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				if (name.equals("item")) {
					done = true;
				}
			}
		}

	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		WelcomeUrlResult result = new WelcomeUrlResult();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("item")) {
					parseItem(parser, result);
				} else if (name.equals("code")) {
					String code = parser.nextText();
					// Only "200" is success. Codes "400013" and "400015" also clear the stored
					// access token. Every other code is a failure, and no error code is stored in
					// any case.
					if ("200".equals(code)) {
						result.setType(IqType.SUCCESS);
					} else if (code != null
							&& (code.equals("400013") || code.equals("400015"))) {
						LogUtils.logInfo("SyncAddToSvrIQProvider",
								"code=400013,400015");
						LaBiSettings.setAccessToken("");
						result.setType(IqType.FAILURE);
					} else {
						result.setType(IqType.FAILURE);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				if (name.equals("query")) {
					done = true;
				} else if (name.equals("result")) {
					done = true;
				}
			}
		}

		return result;
	}

}
