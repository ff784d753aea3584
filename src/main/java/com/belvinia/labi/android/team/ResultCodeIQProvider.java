/*
 * Parses a response that carries only a status code into an EmptyTeamIQ. "200" sets RESULT, and
 * any other code sets ERROR. "400013" and "400015" also reset the stored access token to an empty
 * string. Unlike MembershipInfoIQProvider and TeamIdIQProvider, this provider records no error
 * code on the bundle.
 */
package com.belvinia.labi.android.team;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class ResultCodeIQProvider implements IQProvider {



	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ChangeBundle bundle = new EmptyTeamIQ();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				 if (parser.getName().equals("code")) {
					 String code = parser.nextText();
					 	if ("200".equals(code)) {
		            		bundle.setType(IqType.RESULT);
						}else if (code != null
								&& (code.equals("400013")||(code.equals("400015")))) {
							LaBiSettings.setAccessToken("");
							bundle.setType(IqType.ERROR);
						} else{
							bundle.setType(IqType.ERROR);
						}
				 }

			} else if (eventType == XmlPullParser.END_TAG) {
				// Reading stops at the first </query> or </result>, and every element other than
				// code is passed over.
				if (parser.getName().equals("query")) {
					done = true;
				}else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}
		return bundle;
	}

}
