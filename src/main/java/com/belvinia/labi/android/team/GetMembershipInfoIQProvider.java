/*
 * Turns a reply listing teams into an ItemList. parse walks the XML, hands each item element to
 * parseItem, and reads the code element to set the result type. parseItem builds one TeamInfo and
 * calls parseInviteData for nested invite data. All three methods advance the same XmlPullParser,
 * so each returns only after consuming its own closing tag, leaving the caller just past it.
 * Parsing stops at the first closing query or result tag.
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

public class GetMembershipInfoIQProvider implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
	XmlPullParserException {
		ItemList listInfo = new ItemList();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseItem(listInfo, parser);
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// Only the code 200 marks success; any other code marks the list as an error
					// and stores that code.
					if ("200".equals(code)) {
						listInfo.setType(IqType.RESULT);
					} else {
						// These two codes also log and clear the stored access token before
						// marking the error; otherwise the error path is the same.
						if (code != null && (code.equals("400013")|| code.equals("400015"))) {
							LogUtils.logInfo("GetMembershipInfoIQProvider", "code=400013,400015");
							LaBiSettings.setAccessToken("");
							listInfo.setType(IqType.ERROR);
							listInfo.setErrorCode(code);

						}else{
							listInfo.setType(IqType.ERROR);
							listInfo.setErrorCode(code);

						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				if (name.equals("query")) {
					done = true;
				} else if (name.equals("result")) {
					done = true;
				}
			}
		}
		return listInfo;
	}

	/**
	 * Child tags map onto TeamInfo setters under different names: guid sets the team id, action
	 * the index, actionTime the update time, role the notice, user the creator name, maxMember the
	 * location and img the guid. This matches how CreateTeamTask fills notice and location
	 * locally.
	 */
	private void parseItem(ItemList listInfo, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		TeamInfo tinfo = new TeamInfo();
		boolean done = false;
		while (done == false) {
			int eventType = parser.next();
			// Unknown start tags are not skipped, so a known tag name nested inside one is still
			// read into the item.
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("guid")) {
					// Each field is parsed in its own try block. A bad number, such as autoCnt
					// holding abc, leaves that setter uncalled, and the rest of the item is still
					// read.
					try {
						String guid = parser.nextText();
						tinfo.setTeamId(guid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("jid")) {
					try {
						tinfo.setOwnerJid(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("name")) {
					try {
						tinfo.setName(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("summary")) {
					try {
						tinfo.setSummary(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("autoCnt")) {
					try {
						tinfo.setAutoCount(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("autoCal")) {
					try {
						tinfo.setAutoCalendar(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("autoMember")) {
					try {
						tinfo.setAutoMember(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("action")) {
					try {
						tinfo.setIndex(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("actionTime")) {
					try {
						tinfo.setUpdateTime(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("createTime")) {
					try {
						tinfo.setCreateTime(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("inviteData")) {
					// If reading invite data throws, the invite being built is dropped, and the
					// item continues from wherever the parser stopped.
					try {
						parseInviteData(listInfo, parser, tinfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("position")) {
					try {
						tinfo.setPosition(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("role")) {
					try {
						String role = parser.nextText();
						tinfo.setNotice(role);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("user")) {
					try {
						tinfo.setCreatorName(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("maxMember")) {
					try {
						tinfo.setLocation(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("desktop")) {
					try {
						tinfo.setDesktop(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("img")) {
					try {
						tinfo.setGuid(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				// The TeamInfo is added to the list only at its closing item tag.
				if (name.equals("item")) {
					listInfo.addItem(tinfo);
					done = true;
				}
			}
		}
	}

	/**
	 * Builds one TeamLinkInfo per inviteData element: userName sets the url, inviteJid the id and
	 * inviteId the name. It is appended to the team's member list at the closing inviteData tag,
	 * so several inviteData elements give several members.
	 */
	private void parseInviteData(ItemList listInfo, XmlPullParser parser, TeamInfo tinfo) throws IOException, XmlPullParserException {
		boolean done = false;
		TeamLinkInfo invite = new TeamLinkInfo();
		while (done == false) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("userName")) {
					try {
						invite.setUrl(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("inviteJid")) {
					try {
						invite.setId(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("inviteId")) {
					try {
						invite.setName(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String name = parser.getName();
				if (name.equals("inviteData")) {
					tinfo.getMemberList().add(invite);
					done = true;
				}
			}
		}
	}
}
