/*
 * Parses an activation-status reply into one ActivateStatusQuery. Each item element yields a
 * number, with its status when one is present. The code element sets the result type: SUCCESS for
 * "200" and ERROR otherwise, and 400013 or 400015 also clear the stored access token. Reading
 * stops at the closing query or result tag.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class SyncActivateStatusIQProvider implements IQProvider {
	private void parseItem(XmlPullParser parser, ActivateStatusQuery asq)
			throws IOException, XmlPullParserException {
		boolean done = false;
		String pnum = null;
		String status = null;

		// Loops until the item closes. pnum and status may come in either order, and a repeated
		// child keeps only its last value.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("pnum")) {
					pnum = parser.nextText();
				} else if (parser.getName().equals("status")) {
					status = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					// An item without pnum is dropped; one with a status goes into both the list
					// and the status map.
					if (pnum != null && status != null) {
						asq.addPnumWithStatus(pnum, status);
					} else if (pnum != null && status == null) {
						asq.addPnum(pnum);
					}

					done = true;
				}
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ActivateStatusQuery asq = null;
		boolean done = false;

		asq = new ActivateStatusQuery();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseItem(parser, asq);
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// A reply with no code element leaves the type as the constructor left it.
					if ("200".equals(code))
						asq.setType(IqType.SUCCESS);
					else {
						if (code != null
								&& (code.equals("400013") || code
										.equals("400015"))) {
							LogUtils.logInfo("SyncActivateIQProvider",
									"code=400013,400015");
							LaBiSettings.setAccessToken("");
							asq.setType(IqType.ERROR);
						} else {
							asq.setType(IqType.ERROR);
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
		return asq;
	}

}
