/*
 * Turns a pull-parser stream into a GetCloudMessageResult. parse moves forward event by event
 * until a closing query or result tag. Along the way it reads the item count from the query
 * attribute and the status from the code element, and hands each item element to parseResultItem.
 * That method fills one SmsItem field by field and adds it to the result at the item's closing
 * tag. parse begins by calling next, so only events after the parser's current position are seen.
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

public class GetCloudMessageIqProvider implements IQProvider {

	/**
	 * Called with the parser on an item start tag, and consumes events up to the item end tag so
	 * the caller's loop resumes after it. Child tags not named here are passed over without
	 * reading their text.
	 */
	private void parseResultItem(XmlPullParser parser,
			GetCloudMessageResult result) throws IOException,
			XmlPullParserException {
		SmsItem item = new SmsItem();
		boolean quit = false;
		while (!quit) {
			int eventType = parser.next();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("luid")) {
					item.setLuid(parser.nextText());
				} else if (parser.getName().equals("guid")) {
					item.setGuid(parser.nextText());
				} else if (parser.getName().equals("class")) {
					item.setClassName(parser.nextText());
				} else if (parser.getName().equals("box")) {
					String box = parser.nextText();
					// A non-numeric box is logged and left at 0, the int default; the item is
					// still added.
					try {
						item.setBox(Integer.parseInt(box));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("pnum")) {
					// pnum, alias and cont arrive HTML-escaped and are unescaped before they are
					// stored; the other text fields are stored as received.
					item.setPnum(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("alias")) {
					item.setAlias(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("cont")) {
					item.setContent(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("dt")) {
					// dt is parsed as a long; a bad value is logged and leaves it at 0.
					try {
						item.setDt(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("typ")) {
					item.setType(parser.nextText());
				} else if (parser.getName().equals("total_count")) {
					String totalCount = parser.nextText();
					try {
						item.setTotalCount(Integer.parseInt(totalCount));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Only the item end tag finishes an item, so each item reaches the result once,
				// after all its fields are set.
				if (parser.getName().equals("item")) {
					quit = true;
					result.addItem(item);
				}
				break;
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		GetCloudMessageResult result = new GetCloudMessageResult();
		boolean quit = false;
		while (!quit) {
			int eventType = parser.next();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("query")) {
					// If the items attribute is missing, Integer.parseInt(null) throws
					// NumberFormatException, which is caught, so count stays at its default 0.
					String count = parser.getAttributeValue("", "items");
					try {
						result.setCount(Integer.parseInt(count));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (parser.getName().equals("item")) {
					parseResultItem(parser, result);
				} else if (parser.getName().equals("code")) {
					String status = parser.nextText();
					// 200 marks success. The two codes below also overwrite the stored access
					// token with an empty string before marking failure. Any other text, including
					// an empty one, is a failure.
					if ("200".equals(status)) {
						result.setType(IqType.SUCCESS);
					} else if (status != null
							&& (status.equals("400013") || status
									.equals("400015"))) {
						LogUtils.logInfo("GetCloudMessageIQProvider",
								"code=400013,400015");
						LaBiSettings.setAccessToken("");
						result.setType(IqType.FAILURE);
					} else {
						result.setType(IqType.FAILURE);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Either closing query or result ends parsing, so a reply wrapped in either
				// element is handled.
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
