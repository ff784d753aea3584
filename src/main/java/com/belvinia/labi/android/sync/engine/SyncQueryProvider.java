/*
 * Parses the reply to a sync stamp request into an EmptyTeamIQ, reading until the closing query or
 * result tag. The code element sets the result type and error code. The query element's timestamp
 * attribute becomes the bundle's timestamp.
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.team.EmptyTeamIQ;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncQueryProvider implements IQProvider {
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ChangeBundle selector = null;
		selector = new EmptyTeamIQ();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("code")) {
					String code = parser.nextText();
					// Code "200" means success. Codes "400013" and "400015" clear the stored
					// access token and mark failure without setting an error code. Any other code
					// marks failure and keeps the code: for example "500" gives errorCode "500".
					if (code != null && code.equals("200")) {
						selector.setType(IqType.SUCCESS);
						selector.setErrorCode(code);
					} else if (code != null
							&& (code.equals("400013") || code.equals("400015"))) {
						LogUtils.logInfo("EmptyIQProvider:", "code==" + "400013,400015");
						LaBiSettings.setAccessToken("");
						selector.setType(IqType.FAILURE);
					} else {
						LogUtils.logInfo("EmptyIQProvider:", "code==" + code);
						selector.setType(IqType.FAILURE);
						selector.setErrorCode(code);
					}
				} else if (name.equals("query")) {
					String timestamp = parser.getAttributeValue("", "timestamp");
					if (timestamp != null) {
						try {
							selector.setTimestamp(Long.parseLong(timestamp));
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
		return selector;
	}
}
