/*
 * Turns a call-log reply into a CallLogQueryResult by pulling XML events until the closing query
 * or result tag. The items attribute of the query element sets the total. Each item element goes
 * to parseItem, which fills one SyncItem from its child tags. The code element decides the result
 * type.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CallLogResponseParser implements IQProvider {

	/**
	 * Reads from just after an opening item tag to its end tag. Unrecognised child tags and their
	 * text are passed over by the loop. The item is added to the result only when the closing item
	 * tag is reached.
	 */
	private void parseItem(XmlPullParser parser, CallLogQueryResult ret)
			throws IOException, XmlPullParserException {
		SyncItem item = new SyncItem();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("pnum")) {
					item.setNumber(parser.nextText());
				} else if (parser.getName().equals("type")) {
					item.setType(parser.nextText());
				} else if (parser.getName().equals("alias")) {
					item.setName(parser.nextText());
				} else if (parser.getName().equals("datetime")) {
					item.setDate(parser.nextText());
				} else if (parser.getName().equals("duration")) {
					item.setDuration(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					done = true;
					ret.addItem(item);
				}
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		CallLogQueryResult ret = new CallLogQueryResult();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("query")) {
					// A missing or non-numeric items attribute makes parseInt throw; the exception
					// is caught and printed, and the total is not set.
					String total = parser.getAttributeValue("", "items");
					try {
						ret.setTotal(Integer.parseInt(total));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("item")) {
					parseItem(parser, ret);
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// Only the exact text 200 marks success; any other code marks an error.
					if (code != null && code.equals("200")) {
						ret.setType(IqType.RESULT);
					} else if (code != null && (code.equals("400013") || code.equals("400015"))) {
						LogUtils.logInfo("GetCalllogThreadIQProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						ret.setType(IqType.ERROR);
					} else {
						ret.setType(IqType.ERROR);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Parsing stops at whichever of query or result closes first, and the result holds
				// whatever was read up to then.
				if (parser.getName().equals("query")) {
					done = true;
				} else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}
		return ret;
	}
}
