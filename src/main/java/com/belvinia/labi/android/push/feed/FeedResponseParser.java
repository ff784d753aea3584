/*
 * Turns a feed list reply, read from a pull parser, into a FeedListResponse. parse walks the
 * stream, reading the items count and the status code and handing each item element to parseItem.
 * parseItem fills a FeedItem field by field and adds it to the response when that item closes. The
 * type, which must be read before data, picks the data reader: one type goes to parseItems, which
 * builds one ChangeItem per child item with an id, and two others go to parseData, which builds a
 * single ChangeItem. Address and name values nested in ndata or odata are flattened to strings by
 * parseAddress and parseName.
 */
package com.belvinia.labi.android.push.feed;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedResponseParser implements IQProvider {
	
	/**
	 * Returns the text of the "name" child as it is; when it is empty, the ln, mn and fn children
	 * joined. Never returns null.
	 */
	private String parseName(XmlPullParser parser, String element) throws IOException, XmlPullParserException {
		boolean done = false;
		String complexName = null;
		String firstName = null;
		String lastName = null;
		String middleName = null;
		// The loop ends on the end tag named by element, which callers pass as "ndata" or "odata",
		// so the parser is left on that tag.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("name")) {
					complexName = parser.nextText();
				} else if (parser.getName().equals("fn")) {
					firstName = parser.nextText();
				} else if (parser.getName().equals("ln")) {
					lastName = parser.nextText();
				} else if (parser.getName().equals("mn")) {
					middleName = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(element)) {
					done = true;
				}
			}
		}
		// Example: ln "A" and fn "B" with no mn give "AB", since the parts are joined with no
		// separator.
		if (TextUtils.isEmpty(complexName)) {
			StringBuilder nameBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(lastName)) {
				nameBuilder.append(lastName);
			}
			if (!TextUtils.isEmpty(middleName)) {
				nameBuilder.append(middleName);
			}
			if (!TextUtils.isEmpty(firstName)) {
				nameBuilder.append(firstName);
			}
			complexName = nameBuilder.toString();
		}
		return complexName;
	}
	
	/**
	 * Puts every child of one data element into a single ChangeItem, then stores a one-entry
	 * ChangeList on the feed item when data closes.
	 */
	private void parseData(XmlPullParser parser, FeedItem feedItem) throws IOException, XmlPullParserException {
		ChangeList changes = new ChangeList();
		ChangeItem item = new ChangeItem();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("updateStatus")) {
					String updateStatus = parser.nextText();
					// Only "0" and "1" are stored; any other value leaves the field as it was.
					if ("0".equals(updateStatus)) {
						item.setUpdateStatus("0");
					} else if ("1".equals(updateStatus)) {
						item.setUpdateStatus("1");
					} 
				} else if (parser.getName().equals("op")) {
					String op = parser.nextText();
					if ("0".equals(op)) {
						item.setOp("0");
					} else if ("1".equals(op)) {
						item.setOp("1");
					} else if ("2".equals(op)) {
						item.setOp("2");
					}
				} else if (parser.getName().equals("tag")) {
					item.setTag(parser.nextText());
				} else if (parser.getName().equals("type")) {
					item.setType(parser.nextText());
				} else if (parser.getName().equals("ndata")) {
					// The reader is chosen from the tag already read, so tag must come before
					// ndata in the stream; otherwise the value is read as plain text.
					if ("addr".equals(item.getTag())) {
						item.setNdata(parseAddress(parser, "ndata"));
					} else if ("name".equals(item.getTag())) {
						item.setNdata(parseName(parser, "ndata"));
					} else {
						item.setNdata(parser.nextText());
					}
				} else if (parser.getName().equals("odata")) {
					if ("addr".equals(item.getTag())) {
						item.setOdata(parseAddress(parser, "odata"));
					} else if ("name".equals(item.getTag())) {
						item.setOdata(parseName(parser, "odata"));
					} else {
						item.setOdata(parser.nextText());
					}
				} else if (parser.getName().equals("datoutieFlag")) {
					item.setFlag(1);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// The list is stored only here, so if data never closes, the feed item gets no
				// data.
				if (parser.getName().equals("data")) {
					changes.add(item);
					feedItem.setData(changes);
					done = true;
				}
			}
		}
	}
	
	/**
	 * Same field rules as parseData, but it writes into the given item and stops at the end of the
	 * enclosing item element. parseItems calls it once per child item.
	 */
	private void parseDataItem(XmlPullParser parser, ChangeItem item) throws IOException, XmlPullParserException {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("updateStatus")) {
					String updateStatus = parser.nextText();
					if ("0".equals(updateStatus)) {
						item.setUpdateStatus("0");
					} else if ("1".equals(updateStatus)) {
						item.setUpdateStatus("1");
					}
				} else if (parser.getName().equals("op")) {
					String op = parser.nextText();
					if ("0".equals(op)) {
						item.setOp("0");
					} else if ("1".equals(op)) {
						item.setOp("1");
					} else if ("2".equals(op)) {
						item.setOp("2");
					}
				} else if (parser.getName().equals("tag")) {
					item.setTag(parser.nextText());
				} else if (parser.getName().equals("type")) {
					item.setType(parser.nextText());
				} else if (parser.getName().equals("ndata")) {
					if ("addr".equals(item.getTag())) {
						item.setNdata(parseAddress(parser, "ndata"));
					} else if ("name".equals(item.getTag())) {
						item.setNdata(parseName(parser, "ndata"));
					} else {
						item.setNdata(parser.nextText());
					}
				} else if (parser.getName().equals("odata")) {
					if ("addr".equals(item.getTag())) {
						item.setOdata(parseAddress(parser, "odata"));
					} else if ("name".equals(item.getTag())) {
						item.setOdata(parseName(parser, "odata"));
					} else {
						item.setOdata(parser.nextText());
					}
				} else if (parser.getName().equals("datoutieFlag")) {
					item.setFlag(1);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					done = true;
				}
			}
		}
	}
	
	/**
	 * Reads one item element into the given FeedItem and returns with the parser on its end tag,
	 * after adding it to the response.
	 */
	private void parseItem(XmlPullParser parser, FeedListResponse response, FeedItem item) throws IOException, XmlPullParserException {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("feedId")) {
					String feedId = parser.nextText();
					item.setFeedId(feedId);
				} else if (parser.getName().equals("ava")) {
					item.setAvatar(parser.nextText());
				} else if (parser.getName().equals("name")) {
					// A failed name read is printed and the name is left unset; the loop then
					// carries on.
					try {
						item.setName(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("srcjid")) {
					item.setSrcJid(parser.nextText());
				} else if (parser.getName().equals("feedGuid")) {
					item.setFeedGuid(parser.nextText());
				}  else if (parser.getName().equals("type")) {
					String type = parser.nextText();
					// Only these three type values are stored. Any other value leaves the type
					// unset, and then no data reader runs for this item.
					if ("010010002".equals(type)) {
						item.setType("010010002");
					} else if ("010010001".equals(type)) {
						item.setType("010010001");
					} else if ("100010005".equals(type)) {
						// This type also sets the data flag to 2.
						item.setType("100010005");
						item.setDataFlag(2);
					}
				} else if (parser.getName().equals("status")) {
					String status = parser.nextText();
					if ("0".equals(status)) {
						item.setStatus("0");
					} else if ("1".equals(status)) {
						item.setStatus("1");
					} else if ("2".equals(status)) {
						item.setStatus("2");
					}
				} else if (parser.getName().equals("receiveGuid")) {
					item.setReceiveGuid(parser.nextText());
				} else if (parser.getName().equals("createTime")) {
					String createTime = parser.nextText();
					// A missing or non-numeric createTime is printed and leaves the field unset.
					try {
						item.setCreateTime(Long.parseLong(createTime));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("data")) {
					// When the type matches none of these, the data element is not consumed here,
					// and its children reach this loop as if they were item fields.
					if ("010010001".equals(item.getType())) {
						parseItems(parser, item);
					} else if ("010010002".equals(item.getType())) {
						parseData(parser, item);
					} else if ("100010005".equals(item.getType())) {
						parseData(parser, item);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Child item elements inside data are consumed by parseDataItem, so only the outer
				// item's end tag reaches this check.
				if (parser.getName().equals("item")) {
					done = true;
					response.addItem(item);
				}
			}
		}
	}
	
	/**
	 * Reads an address element up to the end tag named by element. It returns the "address" child
	 * as it is, or, when that is empty, the parts built below; the result is never null.
	 */
	private String parseAddress(XmlPullParser parser, String element) throws IOException, XmlPullParserException {
		boolean done = false;
		String completeAddress = null;
		String street = null;
		String houseNo = null;
		String city = null;
		String province = null;
		String country = null;
		String zipCode = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("src")) {
					// read but not used
					parser.nextText();
				} else if (parser.getName().equals("mb")) {
					houseNo = parser.nextText();
				} else if (parser.getName().equals("ad")) {
					// read but not used
					parser.nextText();
				} else if (parser.getName().equals("str")) {
					street = parser.nextText();
				} else if (parser.getName().equals("cty")) {
					city = parser.nextText();
				} else if (parser.getName().equals("prov")) {
					province = parser.nextText();
				} else if (parser.getName().equals("ctry")) {
					country = parser.nextText();
				} else if (parser.getName().equals("zip")) {
					zipCode = parser.nextText();
				} else if (parser.getName().equals("address")) {
					completeAddress = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(element)) {
					done = true;
				}
			}
		}
		// Example: ctry "X", cty "Y", str "Z", mb "5" and zip "100" give "XYZ 5 100". Only the
		// house number and zip get a leading space, and a missing part is simply left out.
		if (TextUtils.isEmpty(completeAddress)) {
			StringBuilder addressBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(country)) {
				addressBuilder.append(country);
			}
			if (!TextUtils.isEmpty(province)) {
				addressBuilder.append(province);
			}
			if (!TextUtils.isEmpty(city)) {
				addressBuilder.append(city);
			}
			if (!TextUtils.isEmpty(street)) {
				addressBuilder.append(street);
			}
			if (!TextUtils.isEmpty(houseNo)) {
				addressBuilder.append(" " + houseNo);
			}
			if (!TextUtils.isEmpty(zipCode)) {
				addressBuilder.append(" " + zipCode);
			}
			completeAddress = addressBuilder.toString();
		}
		return completeAddress;
	}
	
	private void parseItems(XmlPullParser parser, FeedItem feedItem) throws IOException, XmlPullParserException {
		ChangeList changes = new ChangeList();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// An item without an id is skipped, its children are stepped over by this loop,
				// and its end tag is ignored because only data ends the loop.
				if (parser.getName().equals("item")) {
					String id = parser.getAttributeValue("", "id");
					if (!TextUtils.isEmpty(id)) {
						ChangeItem item = new ChangeItem();
						item.setId(id);
						parseDataItem(parser, item);
						changes.add(item);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("data")) {
					done = true;
					// The list is stored even when empty, so the feed item's data is not null once
					// data closes.
					feedItem.setData(changes);
				}
			}
		}
	}

	/**
	 * Builds the response from the stream and stops at the first end of query or result, so a code
	 * after the closing query is never read.
	 */
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		FeedListResponse response = new FeedListResponse();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("query")) {
					// A missing or non-numeric items attribute is caught and the count stays 0,
					// and then toXml renders nothing.
					String items = parser.getAttributeValue("", "items");
					try {
						response.setItemCount(Integer.parseInt(items));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("item")) {
					FeedItem item = new FeedItem();
					String timestamp = parser.getAttributeValue("", "timestamp");
					try {
						item.setActionTime(Long.parseLong(timestamp));	
					} catch (Exception e) {
						e.printStackTrace();
					}
					// parseItem returns on this item's end tag, so this loop resumes after the
					// whole item.
					parseItem(parser, response, item);
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// "200" gives RESULT. "400013" and "400015" clear the stored access token and
					// give ERROR, as does any other value. With no code element, the type is never
					// set.
					if ((code != null) && code.equals("200")) {
						response.setType(IqType.RESULT);
					} else if ((code != null) && (code.equals("400013") || code.equals("400015")))	{
						LogUtils.logInfo("GetFeedContentIQProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						response.setType(IqType.ERROR);
					} else {
						response.setType(IqType.ERROR);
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
		return response;
	}

}
