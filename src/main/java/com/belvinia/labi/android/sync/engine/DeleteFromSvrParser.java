/*
 * Parses a server reply listing deletions into a DeleteItemList. The loop reads events until the
 * closing query or result tag. A query start tag supplies the items count and timestamp
 * attributes. Each item start tag creates a SyncItem from its action and timestamp attributes, and
 * readItem then fills it from the child elements. A code element sets success or failure. Numbers
 * that fail to parse are printed and skipped, and parsing continues.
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

public class DeleteFromSvrParser implements IQProvider {

	private static final String LogTag = "SyncDeleteFromSvrIQProvider";
	
	/**
	 * Entered just after an item start tag, it consumes events through the item end tag. It reads
	 * luid, guid, createTime and path, storing path as extra info, and ignores other children.
	 */
	private void readItem(XmlPullParser parser, DeleteItemList deleteItems, SyncItem item) throws IOException,
			XmlPullParserException {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("luid"))
				{
					item.setLuid(parser.nextText());
				}
				else if (parser.getName().equals("guid"))
				{
					item.setGuid(parser.nextText());
				}
				else if (parser.getName().equals("createTime"))
				{
					// A missing or non-numeric createTime throws NumberFormatException, which is
					// caught, so the item keeps its prior creation time.
					try {
						item.setCreateTime(Long.parseLong(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				else if (parser.getName().equals("path")) {
					item.setExtraInfo(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {	
				if (parser.getName().equals("item"))
					done = true;
			}
		}
	}

	@Override
	public ChangeBundle parse(final XmlPullParser parser) throws IOException, XmlPullParserException {
		DeleteItemList deleteItems = new DeleteItemList();
		boolean done = false;
		String tmpCode;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					SyncItem item = new SyncItem();
					// The attribute is looked up with no namespace; if it is absent, the action is
					// set to null.
					item.setAction(parser.getAttributeValue("", "action"));
					try {
						// A missing attribute passes null to parseLong, which throws and is caught
						// here.
						item.setTimestamp(Long.parseLong(parser.getAttributeValue("", "timestamp")));
					} catch (Exception e) {
						e.printStackTrace();
					}	
					readItem(parser, deleteItems, item);
					// Each item is added only after its children are read, so the list follows
					// document order.
					deleteItems.addItem(item);
				} 
				else if (parser.getName().equals("code")) {
					tmpCode = parser.nextText();
					if ("200".equals(tmpCode)) {
						deleteItems.setType(IqType.SUCCESS);
					} else if (tmpCode != null && (tmpCode.equals("400013") || tmpCode.equals("400015"))) {
						LogUtils.logInfo(LogTag, "code=400013,400015");	
						// These two codes reset the stored access token before marking failure.
						LaBiSettings.setAccessToken("");
						deleteItems.setType(IqType.FAILURE);
					} else {
						deleteItems.setType(IqType.FAILURE);
					}
				}
				else if(parser.getName().equals("query"))
				{
					try {
						// Both attributes share one try, so if items fails to parse, the timestamp
						// is not set either.
						deleteItems.setItems(Integer.parseInt(parser.getAttributeValue("", "items")));
						deleteItems.setTimestamp(Long.parseLong(parser.getAttributeValue("", "timestamp")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query"))
					done = true;
				else if(parser.getName().equals("result"))
					done = true;
				
			}
		}
		return deleteItems;
	}

}
