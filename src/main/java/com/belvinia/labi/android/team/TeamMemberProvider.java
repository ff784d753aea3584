/*
 * Parses a member-list response into a TeamMemberList: parse walks the top-level events, reads a
 * total from the query's waits attribute, hands each item to parseMemberItem, and turns the code
 * element into a result or error type. Parsing stops at the first closing query or result tag.
 * Each item becomes one TeamMember, added to the list when its closing item tag is reached.
 */
package com.belvinia.labi.android.team;

import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class TeamMemberProvider implements IQProvider {

	/**
	 * Reads the children of one item until its end tag, storing the nextText value of each
	 * recognized child through one TeamMember setter. Every field has its own try/catch, so a bad
	 * value such as a non-numeric actionTime is printed and left unset while the member is still
	 * added.
	 */
	private void parseMemberItem(TeamMemberList list, XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean done = false;
		TeamMember member = new TeamMember();

		while (!done) {
			int type = parser.next();

			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("guid")) {
					try {
						member.setAccount(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("jid")) {
					try {
						member.setPhotoUrl(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("name")) {
					try {
						member.setPhone(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("actionTime")) {
					try {
						member.setJoinTime(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("inviteId")) {
					try {
						member.setGuid(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("role")) {
					try {
						member.setStatus(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("state")) {
					try {
						member.setEmail(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("phone")) {
					try {
						member.setRemark(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("action")) {
					try {
						member.setRole(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("userImage")) {
					try {
						member.setName(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					list.addMember(member);
					done = true;
				}
			} 
		}		
	}
	
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean done = false;
		TeamMemberList list = new TeamMemberList();

		while (!done) {
			int type = parser.next();

			if (type == XmlPullParser.START_TAG) {				
				if (parser.getName().equals("query")) {
					try {
						// An absent or empty waits attribute leaves the total as it was; a
						// non-numeric value throws NumberFormatException, which is caught and
						// printed.
						String s = parser.getAttributeValue("", "waits");
						if (!TextUtils.isEmpty(s)) {
							list.setTotal(Integer.parseInt(s));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("item")) {
					parseMemberItem(list, parser);
				} else if (parser.getName().equals("code")) {
					String sc = parser.nextText();
					// "200" means success; the two codes below also clear the stored access token
					// by setting it to an empty string before being reported as errors, and any
					// other value, including null, becomes an error carrying that code.
					if ("200".equals(sc)) {
						list.setType(IqType.RESULT);
					} else if (sc != null && (sc.equals("400013")||sc.equals("400015"))) {
						
						LogUtils.logInfo("GetMembershipInfoIQProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						
						list.setType(IqType.ERROR);
						list.setErrorCode(sc);						
					} else {
						list.setType(IqType.ERROR);
						list.setErrorCode(sc);
					}
				} 
			} else if (type == XmlPullParser.END_TAG) {
				// parseMemberItem consumes each item's own end tag, so only these outer closing
				// tags end the loop.
				if (parser.getName().equals("query")) {
					done = true;
				} else if (parser.getName().equals("result")) {
					done = true;
				}
			}				
		}
		
		return list;		
	}
}
