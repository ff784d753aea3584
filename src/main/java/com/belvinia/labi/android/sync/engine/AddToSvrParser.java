/*
 * Parses a server reply to an add request into a GuidList. parse reads pull-parser events until
 * the closing query or result tag. On each item start tag it hands the parser to readIds, which
 * collects guid or gid text. A code element sets the bundle's success or failure type, so the type
 * is only set when a code element is read.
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

public class AddToSvrParser implements IQProvider {

	private final static String LogTag = "SyncAddToSvrIQProvider";

	/**
	 * Must be called just after an item start tag, and it consumes events through the matching
	 * item end tag, so parse resumes after the item. Both guid and gid values go into the same
	 * list in document order.
	 */
	private void readIds(final XmlPullParser parser, final GuidList guidList) throws IOException,
			XmlPullParserException {
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("guid"))
					guidList.addGuid(parser.nextText());
				else if (parser.getName().equals("gid"))
					guidList.addGuid(parser.nextText());
			}
			else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item"))
					done = true;
			}
		}
	}

	@Override
	public ChangeBundle parse(final XmlPullParser parser) throws IOException,
			XmlPullParserException {

		GuidList guidList = new GuidList();
		boolean done = false;
		String tmpCode;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item"))
				{
					readIds(parser, guidList);
				} 
				else if (parser.getName().equals("code")){
					// nextText leaves the parser on the code end tag, which matches neither query
					// nor result, so the loop continues.
					tmpCode = parser.nextText();
					if ("200".equals(tmpCode)) {
						guidList.setType(IqType.SUCCESS);
					} else if (tmpCode != null && (tmpCode.equals("400013") || tmpCode.equals("400015"))) {
						LogUtils.logInfo(LogTag, "code=400013,400015");
						LaBiSettings.setAccessToken("");
						guidList.setType(IqType.FAILURE);
					} else {
						guidList.setType(IqType.FAILURE);
						// Any other code, including null, is kept on the bundle for the caller.
						guidList.setErrorCode(tmpCode);
					}

				}
					
			} 
			else if (eventType == XmlPullParser.END_TAG) {
				// Parsing stops at whichever of the query or result end tags comes first.
				if (parser.getName().equals("query"))
					done = true;
				else if(parser.getName().equals("result"))
					done = true;
					
			}
		}
		return guidList;
	}
}
