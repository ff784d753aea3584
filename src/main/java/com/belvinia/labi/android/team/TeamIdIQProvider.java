/*
 * Parses a response that carries a team id into a TeamIdIQ. parse reads events until the first
 * </query> or </result>. It passes each <item> to parseTeamIds and turns <code> into the result
 * type. Codes "400013" and "400015" also reset the stored access token to an empty string. Every
 * code other than "200" is also stored as the error code.
 */
package com.belvinia.labi.android.team;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class TeamIdIQProvider implements IQProvider {
	
	/**
	 * Reads up to </item>. When an item holds several teamId elements, the last one wins, because
	 * each one overwrites the field. A read failure prints a stack trace and parsing continues.
	 */
	private void parseTeamIds(TeamIdIQ teamIdIQ,XmlPullParser parser)
			throws IOException, XmlPullParserException{
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if (eventType==XmlPullParser.START_TAG) {
					if (parser.getName().equals("teamId")) {
						try{
							teamIdIQ.setTeamId(parser.nextText());
						}catch(Exception e){
							e.printStackTrace();
						}
		             }
	
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("item")) {
						done = true;
					}
				}
			}
		}
	
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		TeamIdIQ teamIdIQ = new TeamIdIQ();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					 parseTeamIds(teamIdIQ,parser);
	             }else if (parser.getName().equals("code")) {
	                	String code = parser.nextText();
	                	// The same status mapping as MembershipInfoIQProvider: "200" gives RESULT,
	                	// and any other code, including null, gives ERROR with that code.
	                	if ("200".equals(code)) {
	                		teamIdIQ.setType(IqType.RESULT);
						} else if (code != null
								&& (code.equals("400013")||(code.equals("400015")))) {
							LogUtils.logInfo("GetMembershipInfoIQProvider", "code=400013,400015");
							LaBiSettings.setAccessToken("");
							teamIdIQ.setType(IqType.ERROR);
							teamIdIQ.setErrorCode(code);
						} else{
							teamIdIQ.setType(IqType.ERROR);
							teamIdIQ.setErrorCode(code);
						}
	                }

			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}
		return teamIdIQ;
	}

}
