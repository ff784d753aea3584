/*
 * Parses a team sync response into a MemberPage through nested readers: parse hands each item to
 * parseSyncItem, which builds a MemberRecord; its datas element goes to parseSyncDatas, each data
 * element to parseDataGroup, which builds a TeamGroup, and each item inside that to
 * parseChangeGroup, which builds a TeamChangeOperation. Each reader loops on parser.next until its
 * own closing tag, so an inner item or name end tag closes only the inner object. Results are
 * attached to their parent at each closing tag.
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

/**
 * Team Sync provider.
 */
public class TeamSyncProvider implements IQProvider {
	
	/**
	 * Simple fields are read with nextText, each inside its own try/catch, so one bad value such
	 * as a non-numeric actionTime is printed and skipped without losing the record, which is added
	 * to the page at the item's end tag.
	 */
	private void parseSyncItem(MemberPage mp, XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean done = false;
		
		MemberRecord record = new MemberRecord();
		
		while (!done) {
			int type = parser.next();
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("userImage")) {
					try {
						record.setUserImage(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("teamId")) {
					try {
						record.setTeamId(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("jid")) {
					try {
						record.setJid(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("name")) {
					try {
						record.setName(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("type")) {
					try {
						record.setType(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("datas")) {
					// datas holds nested item elements; delegating here keeps their end tags from
					// being taken as the end of this record.
					try {
						parseSyncDatas(parser, record);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("action")) {
					try {
						record.setAction(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("actionTime")) {
					try {
						record.setActionTime(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					mp.addItem(record);
					
					done = true;
				}
			}
		}
	}
	
	/**
	 * The tag element must come before odata and ndata, because the tag value read so far decides
	 * how they are parsed: "addr" and "name" are assembled from sub-elements, and anything else is
	 * taken as plain text. The operation is appended to the group at the closing item tag.
	 */
	private void parseChangeGroup(XmlPullParser parser, TeamGroup group) throws IOException, XmlPullParserException { 
		boolean done = false;
		
		TeamChangeOperation operation = new TeamChangeOperation();
		
		while (!done) {
			int type = parser.next();
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("op")) {
					try {
						operation.setOp(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("tag")) {
					try {
						operation.setTag(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("type")) {
					try {
						operation.setType(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("odata")) {
					// Before any tag has been read, nextText is used here. These reads have no
					// local try/catch, so an exception propagates up to the catch around
					// parseSyncDatas in parseSyncItem.
					if ("addr".equals(operation.getTag())) {
						parseAddress(parser, operation, true);
					} else if ("name".equals(operation.getTag())) {
						parseName(parser, operation, true);
					} else {
						operation.setOldData(parser.nextText());
					}
				} else if (parser.getName().equals("ndata")) {
					if ("addr".equals(operation.getTag())) {
						parseAddress(parser, operation, false);
					} else if ("name".equals(operation.getTag())) {
						parseName(parser, operation, false);
					} else {
						operation.setNewData(parser.nextText());
					}					
				}
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					group.getItems().add(operation);
					
					done = true;
				}
			}
		}		
	}
	
	/**
	 * Joins the text of the address parts in document order, with no separator, until the closing
	 * addr tag, then stores it as old or new data according to the old flag; for example, parts
	 * "A", "B" and "12" give "AB12". A src child sets the source instead of being appended, and
	 * unknown children are skipped.
	 */
	private void parseAddress(XmlPullParser parser, TeamChangeOperation operation, boolean old) throws IOException, XmlPullParserException {
		boolean done = false;
		
		StringBuffer address = new StringBuffer();
		
		while (!done) {
			int type = parser.next();
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("src")) {
					try {
						operation.setSrc(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("ctry")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("prov")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("cty")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("nbh")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("str")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("ad")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("mb")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("zip")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("address")) {
					try {
						address.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}  				
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("addr")) {
					if (old) {
						operation.setOldData(address.toString());
					} else {
						operation.setNewData(address.toString());
					}
					
					done = true;
				}
			}
		}
	}
	
	/**
	 * Hands each data element to parseDataGroup until the closing datas tag; other tags between
	 * them are ignored.
	 */
	private void parseSyncDatas(XmlPullParser parser, MemberRecord record) throws IOException, XmlPullParserException {
		boolean done = false;
		
		while (!done) {
			int type = parser.next();
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("data")) {
					parseDataGroup(parser, record);
				}
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("datas")) {
					done = true;
				}
			}
		}
	}
	
	/**
	 * Works like parseAddress for name parts: fn, mn, ln and fullName text are joined without
	 * spaces in document order, so "A" and "B" give "AB", and the result is stored at the closing
	 * name tag.
	 */
	private void parseName(XmlPullParser parser, TeamChangeOperation operation, boolean old) throws IOException, XmlPullParserException {
		boolean done = false;
		
		StringBuffer name = new StringBuffer();
		
		while (!done) {
			int type = parser.next();
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("src")) {
					try {
						operation.setSrc(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("fn")) {
					try {
						name.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("mn")) {
					try {
						name.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("ln")) {
					try {
						name.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (parser.getName().equals("fullName")) {
					try {
						name.append(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("name")) {
					if (old) {
						operation.setOldData(name.toString());
					} else {
						operation.setNewData(name.toString());
					}
					
					done = true;
				}
			}
		}
	}
	
	/**
	 * Name text becomes the group's subject and guid its title. The group is added to the record's
	 * data groups at the closing data tag, even when it holds no items.
	 */
	private void parseDataGroup(XmlPullParser parser, MemberRecord record) throws IOException, XmlPullParserException {
		boolean done = false;
		
		TeamGroup group = new TeamGroup();
		
		while (!done) {
			int type = parser.next();			
			
			if (type == XmlPullParser.START_TAG) {
				if (parser.getName().equals("name")) {
					try {
						group.setSubject(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (parser.getName().equals("guid")) {
					try {
						group.setTitle(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("item")) {
					parseChangeGroup(parser, group);
				}
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("data")) {
					record.getDataGroups().add(group);
					
					done = true;
				}
			}
		}
	}

	/**
	 * Walks the top level until the closing query or result tag, adding one record per item and
	 * setting the page's type from the code element.
	 */
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,	XmlPullParserException {
		boolean done = false;
		
		MemberPage mp = new MemberPage();
		
		while (!done) {
			int type = parser.next();
			
			if (type == XmlPullParser.START_TAG) {				
				if (parser.getName().equals("item")) {
					parseSyncItem(mp, parser);
				} else if (parser.getName().equals("code")) {

					String sc = parser.nextText();
					// Same mapping as in the member provider: "200" is a result; "400013" and
					// "400015" are logged, clear the stored access token to an empty string and
					// become errors; any other code becomes an error carrying that code.
					if ("200".equals(sc)) {
						mp.setType(IqType.RESULT);
					} else if (sc != null && (sc.equals("400013")||sc.equals("400015"))) {
						
						LogUtils.logInfo("GetMembershipInfoIQProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						
						mp.setType(IqType.ERROR);
						mp.setErrorCode(sc);						
					} else {
						mp.setType(IqType.ERROR);
						mp.setErrorCode(sc);
					}
				} 
			} else if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				} else if (parser.getName().equals("result")) {
					done = true;
				}
			}				
		}
		
		return mp;		
	}
}
