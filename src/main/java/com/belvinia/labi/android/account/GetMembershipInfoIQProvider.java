/*
 * Parses a registration-info reply into a RegisterInfo by walking XML events until a closing query
 * or result tag. A code element sets the outcome: 200 marks a result, and any other code marks an
 * error and keeps that code. Two specific codes also blank the stored access token. Each item
 * element is handed to parseItem, which fills in the email and status.
 */
package com.belvinia.labi.android.account;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class GetMembershipInfoIQProvider implements IQProvider{

	@Override
	public ChangeBundle parse(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		// Type and error code stay at whatever RegisterInfo starts with unless a code element
		// appears.
		RegisterInfo membership = new RegisterInfo();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseItem(membership, parser);
				} else if (parser.getName().equals("code")) {

					// nextText returns the element's text and leaves the parser on its end tag, so
					// the loop's next call moves past it.
					String code = parser.nextText();

					if("200".equals(code)) {
						membership.setType(IqType.RESULT);
					} else if(code != null && (code.equals("400013") || code.equals("400015"))){ 
						LogUtils.logInfo("GetMembershipInfoIQProvider","code=400013,400015");
						// 清空 accesstoken
						LaBiSettings.setAccessToken("");
						membership.setType(IqType.ERROR);
						membership.setErrorCode(code);
					}else {
						membership.setType(IqType.ERROR);
						membership.setErrorCode(code);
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

		return membership;
	}
	
	/**
	 * Consumes events up to the item end tag so parse resumes after it. Tags other than regEmail
	 * and regStatus are ignored. A failure reading one field is printed and leaves that field
	 * unset.
	 */
	private void parseItem(RegisterInfo membership,XmlPullParser parser)
			throws IOException, XmlPullParserException {
		boolean isDone = false;
		while (!isDone) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("regEmail")) {
					try {
						membership.setEmail(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(parser.getName().equals("regStatus")){
					try {
						membership.setRegStatus(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					isDone = true;
				}
			}
		}

	}
	
}
