/*
 * Parses a cloud call-log query reply into a CloudCallLogResult by pulling parser events until the
 * closing query or result tag. Each item start tag hands control to parseItem, which fills one
 * SyncItem from the item's children and appends it to the shared result. The query's items
 * attribute sets the count, and a later code element overwrites it, so the count that comes last
 * in the document wins.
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

/**
 * Parses the call log items returned by a cloud call log query.
 */
public class CloudCallLogProvider implements IQProvider{
	private static final String TAG = "GetCloudCalllogIQProvider";
	/**
	 * Consumes events up to this item's end tag, so parse resumes after the item; unknown child
	 * tags are skipped without error.
	 */
	private void parseItem(XmlPullParser parser, CloudCallLogResult logResult) throws IOException, XmlPullParserException {
		boolean done = false;
		SyncItem info = new SyncItem();
		while(!done){
			int evtType = parser.next();
			if(evtType == XmlPullParser.START_TAG){
				// The guid text is stored through setChecksum, not setGuid.
				if(parser.getName().equals("guid")){
					info.setChecksum(parser.nextText());
				}
				else if(parser.getName().equals("pnum")){
					// The attribute has to be read before nextText, because nextText moves the
					// parser off the start tag; an absent or empty attribute leaves the hash
					// unset.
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
				else if(parser.getName().equals("total_count")){
					String strIndex = parser.nextText();
					try{
						// A non-numeric or missing total_count only prints the stack trace and
						// leaves the index as it was.
						info.setIndex(Integer.parseInt(strIndex));
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			else if(evtType == XmlPullParser.END_TAG){
				// The item is added only when its end tag is reached.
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
		CloudCallLogResult logResult = new CloudCallLogResult();
		
		while(!done){
			int evtType = parser.next();
			if(evtType == XmlPullParser.START_TAG){
				if(parser.getName().equals("query")){
					// A missing attribute gives null, which parseInt rejects, so the count falls
					// back to 0.
					String strCount = parser.getAttributeValue("", "items");
					try{
						logResult.setCount(Integer.parseInt(strCount));
					}
					catch(Exception e){
						e.printStackTrace();
						logResult.setCount(0);//parse error
					}
				}
				else if(parser.getName().equals("item")){
					parseItem(parser, logResult);
				}
				else if(parser.getName().equals("code")){
					// Example: items="25" sets the count to 25, then code 200 resets it to 1 and
					// marks the result as RESULT; any other code sets it to -1.
					String strCode = parser.nextText();
					if(strCode != null && strCode.equals("200")){
						logResult.setCount(1);
						logResult.setType(IqType.RESULT);
					}
					else if (strCode != null
							&& (strCode.equals("400013") || strCode
									.equals("400015"))) {
						LogUtils.logInfo(TAG, "code=400013,400015");
						// Replaces the stored access token with an empty string before the count
						// is set to -1.
						LaBiSettings.setAccessToken("");
						logResult.setCount(-1);
					} else {
						logResult.setCount(-1);//error
					}
				}
			}
			else if(evtType == XmlPullParser.END_TAG){
				// Stopping on either end tag lets parse handle replies wrapped in query or in
				// result.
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
