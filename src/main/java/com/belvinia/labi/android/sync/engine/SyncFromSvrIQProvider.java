/*
 * Turns a server sync reply into a SyncQuery. parse walks the XML, reading counts from the query
 * tag, building one SyncItem per item tag and setting the result type from the code tag. It stops
 * at the closing query or result tag. parseItem reads each item's child elements and must consume
 * the stream through the item's end tag before parse resumes.
 */
package com.belvinia.labi.android.sync.engine;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class SyncFromSvrIQProvider implements IQProvider {

	/**
	 * Reads child elements until the closing item tag; unknown tags are skipped, and the query
	 * argument is not used.
	 */
	private void parseItem(XmlPullParser parser, SyncQuery query, SyncItem item)
			throws IOException, XmlPullParserException {
		boolean done = false;

		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("luid")) {
					item.setLuid(parser.nextText());
				} else if (parser.getName().equals("guid")) {
					item.setGuid(parser.nextText());
				} else if (parser.getName().equals("clistamp")) {
					item.setClistamp(parser.nextText());
				} else if (parser.getName().equals("createTime")) {
					try {
						item.setCreateTime(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
						// A missing or non-numeric createTime becomes 0 instead of aborting the
						// item.
						item.setCreateTime(0L);
					}
				} else if (parser.getName().equals("lid")) {
					item.setLid(parser.nextText());
				} else if (parser.getName().equals("gid")) {
					item.setGid(parser.nextText());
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

		SyncQuery query = new SyncQuery();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {

				if (parser.getName().equals("query")) {
					// If items fails to parse, timestamp is never read. If items parses but
					// timestamp fails, the count is still reset to 0: items="5" timestamp="x"
					// leaves 0.
					try {
						query.setItemCount(Integer.parseInt(parser.getAttributeValue("",
								"items")));
						query.setTimestamp(Long.parseLong(parser.getAttributeValue("",
								"timestamp")));
					} catch (Exception e) {
						e.printStackTrace();
						query.setItemCount(0);
					}
				} else if (parser.getName().equals("item")) {
					SyncItem item = new SyncItem();
					item.setAction(parser.getAttributeValue("", "action"));
					try {
						item.setTimestamp(Long.parseLong(parser.getAttributeValue("",
								"timestamp")));
					} catch (Exception e) {
						e.printStackTrace();
						item.setTimestamp(0L);
					}

					// parseItem returns with the item's end tag already consumed, so this loop
					// never sees that end tag.
					parseItem(parser, query, item);
					query.addItem(item);
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// Only "200" means success; every other code text marks the reply as an error.
					if ("200".equals(code)) {
						query.setType(IqType.RESULT);
					} else {
						if ((code != null)
								&& (code.equals("400013") || code
										.equals("400015"))) {
							LogUtils.logInfo("SyncFromSvrIQProvider",
									"code=400013,400015");
							// These two codes also clear the stored access token before the error
							// type is set.
							LaBiSettings.setAccessToken("");
							query.setType(IqType.ERROR);
						} else {
							query.setType(IqType.ERROR);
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
		return query;
	}

}
