/*
 * Parses the server's reply to an avatar change into an EmptyResultIQ whose type tells success
 * from failure, using the same code rules as GetUserIQProvider.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetUserAvatarIQProvider implements IQProvider {
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		ChangeBundle result = new EmptyResultIQ(this);
		// Starts as SUCCESS, so a reply with no code element counts as success.
		result.setType(IqType.SUCCESS);

		String tag;

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				tag = parser.getName();
				if (tag.equals("code")) {
					String code = parser.nextText();
					if ("200".equals(code)) {
						result.setType(IqType.SUCCESS);
					} else if (code != null && (code.equals("400013") || code.equals("400015"))) {
						LogUtils.logInfo("SetUserAvatarIQProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						result.setType(IqType.ERROR);
					} else {
						result.setType(IqType.ERROR);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				tag = parser.getName();
				// Only the result end tag stops the loop; a query end tag does not.
				if (tag.equals("result")) {
					done = true;
				}
			}
		}

		return result;
	}
}
