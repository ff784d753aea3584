/*
 * Turns a sync reply into a SyncSmsResult. parse reads events until a closing query or result tag.
 * For each item start tag it creates an SmsItem and copies the timestamp and action attributes
 * into it. It then passes the item to parseItem, which fills fields from child elements up to the
 * item end tag, and afterwards adds the item itself. The items attribute of query sets the count,
 * and the code element sets success or failure.
 */
package com.belvinia.labi.android.sync.sms;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncSmsIqProvider implements IQProvider {

	/**
	 * Consumes events from just after an item start tag through its end tag, leaving the parser
	 * there for parse's loop to continue.
	 */
	private void parseItem(XmlPullParser parser, SyncSmsResult result,
			SmsItem item) throws IOException, XmlPullParserException {
		boolean quit = false;
		while (!quit) {
			int eventType = parser.next();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Beside the fields the cloud message parser reads, this parser reads createTime,
				// stores ir as remark and passes over imei; it reads no total_count.
				if (parser.getName().equals("luid")) {
					item.setLuid(parser.nextText());
				} else if (parser.getName().equals("guid")) {
					item.setGuid(parser.nextText());
				} else if (parser.getName().equals("createTime")) {
					String createTime = parser.nextText();
					try {
						item.setCreateTime(createTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("class")) {
					item.setClassName(parser.nextText());
				} else if (parser.getName().equals("box")) {
					// A non-numeric box or dt is logged and leaves the field at 0.
					String box = parser.nextText();
					try {
						item.setBox(Integer.parseInt(box));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("pnum")) {
					// These three fields arrive HTML-escaped and are unescaped; the rest are
					// stored as received.
					item.setPnum(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("alias")) {
					item.setAlias(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("cont")) {
					item.setContent(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("dt")) {
					try {
						item.setDt(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("typ")) {
					item.setType(parser.nextText());
				} else if (parser.getName().equals("imei")) {
					// imei is not read
				} else if (parser.getName().equals("ir")) {
					item.setRemark(parser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("item")) {
					quit = true;
				}
				break;
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		SyncSmsResult result = new SyncSmsResult();
		boolean quit = false;
		while (!quit) {
			int eventType = parser.next();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("item")) {
					SmsItem item = new SmsItem();
					// A missing timestamp attribute leaves the field null; action is stored even
					// when it is null.
					String timestamp = parser.getAttributeValue(null,
							"timestamp");
					if (timestamp != null) {
						try {
							item.setTimestamp(timestamp);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					String action = parser.getAttributeValue(null, "action");
					item.setAction(action);
					parseItem(parser, result, item);
					// Added after parseItem returns, so items keep document order.
					result.addItem(item);
				} else if (parser.getName().equals("query")) {
					String count = parser.getAttributeValue(null, "items");
					// A missing items attribute keeps count at 0; a non-numeric one is logged and
					// also leaves it unchanged.
					if (count != null) {
						try {
							result.setCount(Integer.parseInt(count));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (parser.getName().equals("code")) {
					String status = parser.nextText();
					// 200 means success. The two codes below overwrite the stored access token
					// with an empty string and mark failure. Anything else, including an empty
					// code, is a failure.
					if ("200".equals(status)) {
						result.setType(IqType.SUCCESS);
					} else if (status != null
							&& (status.equals("400013") || status
									.equals("400015"))) {
						LogUtils.logInfo("SyncSmsIQSyncProvider",
								"code=400013,400015");
						LaBiSettings.setAccessToken("");
						result.setType(IqType.FAILURE);
					} else {
						result.setType(IqType.FAILURE);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// A closing query or result tag ends the loop; a closing item tag here is already
				// consumed by parseItem.
				if (parser.getName().equals("query")) {
					quit = true;
				} else if (parser.getName().equals("result")) {
					quit = true;
				}
				break;
			}
		}
		return result;
	}

}
