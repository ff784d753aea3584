/*
 * Turns a server reply to a contact group fetch into a ContactGroupList. parse reads events until
 * a closing query or result tag, passes each item to parseGroup and sets the list type from the
 * code element. parseGroup fills one ContactGroup from the item's children and adds it when the
 * item closes. It returns with the parser on that closing tag, so the outer loop continues with
 * the next sibling.
 */
package com.belvinia.labi.android.sync.contact;

import android.provider.ContactsContract.RawContacts;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class ContactGroupFromSvrProvider implements IQProvider {

	private void parseGroup(XmlPullParser parser, ContactGroupList groupList)
			throws IOException, XmlPullParserException {
		boolean done = false;
		ContactGroup group = new ContactGroup();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("gid")) {
				    String id = FormatUtils.unescapeHtml(parser.nextText());// nextText以后会到end元素上
					// A gid that is not a number makes setGroupIdText throw NumberFormatException,
					// which is not caught here and ends parse.
					group.setGroupIdText(id);
				} else if (parser.getName().equals("gn")) {
					try {
						group.setName(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("clistamp")) {
					group.setClistStamp(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals("account_type")) {
					group.setAccountType(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals(RawContacts.ACCOUNT_NAME)) {
					group.setAccountName(FormatUtils.unescapeHtml(parser
							.nextText()));
				} 
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					groupList.addGroup(group);
					done = true;
				}
			}
		}

	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ContactGroupList groupList = new ContactGroupList();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseGroup(parser, groupList);
				} else if (parser.getName().equals("code")) {
					// 200 gives RESULT. 400013 or 400015 clear the stored access token and give
					// ERROR. Any other code also gives ERROR, and unlike the contact reply the
					// code itself is not stored.
					String ret = parser.nextText(); // code element
					if ("200".equals(ret)) {
						groupList.setType(IqType.RESULT);
					} else if (ret != null
							&& (ret
									.equals("400013") || ret
									.equals("400015"))) {
						LogUtils.logInfo("GetContactGroupFromSvrProvider",
								"code=400013,400015");
						LaBiSettings.setAccessToken("");
						groupList.setType(IqType.ERROR);
					} else {
						groupList.setType(IqType.ERROR);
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

		return groupList;
	}

}
