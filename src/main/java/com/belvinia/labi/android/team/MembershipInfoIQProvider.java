/*
 * Parses a membership response into a MembershipInfo. parse reads events until the first </query>
 * or </result>. When it meets <item>, it passes control to parseMembershipItem, which consumes
 * everything up to </item>. A <code> element sets the result type. Status codes "400013" and
 * "400015" also clear the stored access token through LaBiSettings.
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

public class MembershipInfoIQProvider implements IQProvider {

	/**
	 * Fills card, activated, count and maxCount from the children of one item and ignores other
	 * elements. Each read is wrapped on its own, so a bad value such as non-numeric count text
	 * prints a stack trace and the rest of the item is still read.
	 */
	private void parseMembershipItem(MembershipInfo membershipinfo,XmlPullParser parser)
			throws IOException, XmlPullParserException{
			boolean done = false;
			while (!done) {
				int eventType = parser.next();
				if (eventType==XmlPullParser.START_TAG) {
					if (parser.getName().equals("card")) {
						try{
							membershipinfo.setCard(parser.nextText());
						}catch(Exception e){
							e.printStackTrace();
						}
		             }else if(parser.getName().equals("activated")){
		            	 try{
		            		 membershipinfo.setActivated(parser.nextText());
		             	}catch(Exception e){
		            		 e.printStackTrace();
		            	 }
		             }else if(parser.getName().equals("count")){
		            	 try{
		            		 membershipinfo.setCount(Integer.parseInt(parser.nextText()));
		            	 }catch(Exception e){
		            		 e.printStackTrace();
		            	 }
		             }else if(parser.getName().equals("maxCount")){
		            	 try{
		            		 membershipinfo.setMaxCount(Integer.parseInt(parser.nextText()));
		            	}catch(Exception e){
		            		 e.printStackTrace();
		            	 }
		             }
	
				} else if (eventType == XmlPullParser.END_TAG) {
					// nextText already consumes each field's end tag, so the end tags seen here
					// belong to other elements. Only </item> stops the loop.
					if (parser.getName().equals("item")) {
						done = true;
					}
				}
			}
		}
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		MembershipInfo membershipinfo = new MembershipInfo();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType==XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					 parseMembershipItem(membershipinfo,parser);
	             }else if (parser.getName().equals("code")) {
	                	String code = parser.nextText();
	                	// "200" means success. "400013" and "400015" reset the access token to an
	                	// empty string before the error is reported. Every non-200 code is stored
	                	// as the error code. If no code element appears, the type stays as
	                	// ChangeBundle set it.
	                	if ("200".equals(code)) {
	                		membershipinfo.setType(IqType.RESULT);
						} else if (code != null
								&& (code.equals("400013")||(code.equals("400015")))) {
							LogUtils.logInfo("GetMembershipInfoIQProvider", "code=400013,400015");
							LaBiSettings.setAccessToken("");
							membershipinfo.setType(IqType.ERROR);
							membershipinfo.setErrorCode(code);
						} else{
							membershipinfo.setType(IqType.ERROR);
							membershipinfo.setErrorCode(code);
						}
	                }

			} else if (eventType == XmlPullParser.END_TAG) {
				// item and code may come in either order, since only these closing tags end the
				// loop.
				if (parser.getName().equals("query")) {
					done = true;
				}else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}
		return membershipinfo;
	}

}
