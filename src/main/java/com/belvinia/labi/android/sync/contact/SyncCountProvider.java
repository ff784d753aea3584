/*
 * Turns a server reply to a count request into a SyncCount. It reads events until a closing query
 * or result tag, taking the count element as an integer and the code element as the status. The
 * bundle is returned whatever the status.
 */
package com.belvinia.labi.android.sync.contact;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class SyncCountProvider implements IQProvider {
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		SyncCount syncCount = new SyncCount();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("count")) {
					// A count that is not an integer, such as "12a", is printed and recorded as 0
					// rather than ending the parse.
					try {
						int count = Integer.parseInt(parser.nextText());
						syncCount.setCount(count);
					} catch (Exception e) {
						e.printStackTrace();
						syncCount.setCount(0);
					}
				} else if (parser.getName().equals("code")) {
					// 200 gives RESULT. 400013 or 400015 also clear the stored access token. Every
					// code other than 200 gives ERROR.
					String ret = parser.nextText(); // code element
					if ("200".equals(ret)) {
						syncCount.setType(IqType.RESULT);
					} else if (ret != null
							&& (ret
									.equals("400013") || ret
									.equals("400015"))) {
						LogUtils.logInfo("SyncSvrCntCountIQProvider",
								"code=400013,400015");
						LaBiSettings.setAccessToken("");
						syncCount.setType(IqType.ERROR);
					} else {
						syncCount.setType(IqType.ERROR);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Either a closing query or a closing result tag ends the reply.
				if (parser.getName().equals("query")) {
					done = true;
				} else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}

		return syncCount;
	}

}
