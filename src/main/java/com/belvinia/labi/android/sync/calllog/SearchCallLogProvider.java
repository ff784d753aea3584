/*
 * Parses a call-log search reply into a SearchCallLogResult, reading pull events until the closing
 * query or result tag. parse collects each item through parseItem, which fills a SyncItem with
 * guid, number, alias, date, type and duration. The items attribute sets the count, and a later
 * code element overwrites it.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchCallLogProvider implements IQProvider {
	private static final String TAG = "SearchCalllogIQProvider";
	/**
	 * Reads events up to this item's end tag and appends the item only there. Unlike the cloud
	 * provider, guid goes to setGuid and there is no total_count handling.
	 */
	private void parseItem(XmlPullParser parser,SearchCallLogResult logResult) throws IOException, XmlPullParserException {
		boolean done = false;
		SyncItem info = new SyncItem();
		while(!done){
			int evtType = parser.next();
			if(evtType == XmlPullParser.START_TAG){
				if(parser.getName().equals("guid")){
					info.setGuid(parser.nextText());
				}
				else if(parser.getName().equals("pnum")){
					// The attribute is read before nextText moves the parser off the pnum start
					// tag; an empty hash is not stored.
					String hash = parser.getAttributeValue("", "a");
					if(!TextUtils.isEmpty(hash)){
						info.setHash(hash);
					}
					info.setNumber(parser.nextText());
				}
				else if(parser.getName().equals("alias")){
					String name = parser.nextText();
					if(!TextUtils.isEmpty(name)){
						info.setName(name);
					}
				}
				else if(parser.getName().equals("datetime")){
					String date = parser.nextText();
					if(!TextUtils.isEmpty(date)){
						info.setDate(date);
					}
				}
				else if(parser.getName().equals("type")){
					info.setType(parser.nextText());
				}
				else if (parser.getName().equals("duration")) {
					// Duration is stored exactly as read, empty text included.
					info.setDuration(parser.nextText());
				}
			}
			else if(evtType == XmlPullParser.END_TAG){
				if(parser.getName().equals("item")){
					done = true;
					logResult.addItem(info);
				}
			}
		}
	}
	
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,XmlPullParserException {
		boolean done = false;
		SearchCallLogResult logResult = new SearchCallLogResult();
		
		while(!done){
			int evtType = parser.next();
			if(evtType == XmlPullParser.START_TAG){
				if(parser.getName().equals("query")){
					// An unparsable or missing count sets 0 and ends parsing at once, so no items
					// or code after this tag are read.
					String strCount = parser.getAttributeValue("", "items");
					try{
						logResult.setCount(Integer.parseInt(strCount));
					}
					catch(Exception e){
						e.printStackTrace();
						logResult.setCount(0);//parse error
						done = true;
					}
				}
				else if(parser.getName().equals("item")){
					parseItem(parser, logResult);
				}
				else if(parser.getName().equals("code")){
					// Example: items="10" followed by code 200 leaves count 1 and type RESULT; any
					// other code, or a null one, gives -1.
					String strCode = parser.nextText();
					if(strCode != null && strCode.equals("200")){
						logResult.setCount(1);
						logResult.setType(IqType.RESULT);
					}
					else if (strCode != null && (strCode.equals("400013") || strCode.equals("400015"))) {
						LogUtils.logInfo(TAG, "code=400013,400015");
						// Clears the stored access token by setting it to an empty string.
						LaBiSettings.setAccessToken("");
						logResult.setCount(-1);
					} else {
						logResult.setCount(-1);//error
					}
				}
			}
			else if(evtType == XmlPullParser.END_TAG){
				// Either closing tag ends the loop and returns the result.
				if(parser.getName().equals("query")){
					done = true;
				}
				else if(parser.getName().equals("result")){
					done = true;
				}
			}
		}
		
		return logResult;
	}
}
