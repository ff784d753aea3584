/*
 * Parses a server-to-client call-log sync reply into a SyncCallLogResult. For each item start tag,
 * parse reads the action and timestamp attributes into a new SyncItem, hands the parser to
 * parseItemFields to fill the fields from child elements, and then appends the item. The query's
 * items attribute sets the count, a later code element overwrites it, and parsing ends at the
 * closing query or result tag.
 */
package com.belvinia.labi.android.sync.calllog;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncCallLogFromSvrProvider implements IQProvider {
	private static final String TAG = "SyncCallLogFromSvrIQProvider";
	/**
	 * Leaves the parser on the item's end tag, so the caller's loop goes on with the next sibling.
	 */
	private void parseItemFields(XmlPullParser parser,SyncCallLogResult changeBundle,SyncItem item) throws IOException, XmlPullParserException{
		boolean done = false;
		
		while(!done){
			int evtType = parser.next();
			if(evtType == XmlPullParser.START_TAG){
				// Unlike the other providers, every field is assigned as read, with no empty-text
				// check.
				if(parser.getName().equals("luid")){
					item.setLuid(parser.nextText());
				}
				else if(parser.getName().equals("guid")){
					item.setGuid(parser.nextText());
				}
				else if(parser.getName().equals("clistamp")){
					item.setListStamp(parser.nextText());
				}
				else if(parser.getName().equals("class")){
					// Tag names and setters differ here: class goes to setRemoteId, clistamp to
					// setListStamp and createTime to setLastModified.
					item.setRemoteId(parser.nextText());
				}
				else if(parser.getName().equals("pnum")){
					item.setNumber(parser.nextText());
				}
				else if(parser.getName().equals("alias")){
					item.setName(parser.nextText());
				}
				else if(parser.getName().equals("datetime")){
					item.setDate(parser.nextText());
				}
				else if(parser.getName().equals("duration")){
					item.setDuration(parser.nextText());
				}
				else if(parser.getName().equals("type")){
					item.setType(parser.nextText());
				}
				else if(parser.getName().equals("note")){
					item.setNote(parser.nextText());
				}
				else if(parser.getName().equals("createTime")){
					item.setLastModified(parser.nextText());
				}
			}
			else if(evtType == XmlPullParser.END_TAG){
				if(parser.getName().equals("item")){
					done = true;
				}
			}
		}
	}
	
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,XmlPullParserException {
		boolean done = false;
		SyncCallLogResult changeBundle = new SyncCallLogResult();
		
		while(!done){
			int evtType = parser.next();
			if(evtType == XmlPullParser.START_TAG){
				if(parser.getName().equals("query")){
					// An absent attribute comes back null; parseInt then throws and the count
					// becomes 0.
					String strCount = parser.getAttributeValue("", "items");
					try{
						changeBundle.setCount(Integer.parseInt(strCount));
					}
					catch(Exception e){
						e.printStackTrace();
						changeBundle.setCount(0);//parse出错
					}
				}
				else if(parser.getName().equals("item")){
					SyncItem item = new SyncItem();
					// Attributes have to be read while the parser is still on the item start tag,
					// before parseItemFields moves on. action goes to setVersion and timestamp to
					// setSourceId.
					String action = parser.getAttributeValue("", "action");
					item.setVersion(action);
					String sourceId = parser.getAttributeValue("", "timestamp");
					item.setSourceId(sourceId);
					parseItemFields(parser, changeBundle, item);
					// Added after its fields are parsed; an item cut off before its end tag still
					// loops inside parseItemFields.
					changeBundle.addItem(item);
				}
				else if(parser.getName().equals("code")){
					String strCode = parser.nextText();
					//解析返回代码
					if("200".equals(strCode)){
						changeBundle.setCount(1);
						changeBundle.setType(IqType.RESULT);
					}
					else if(strCode != null && (strCode.equals("400013") || strCode.equals("400015"))){
						// A 400013 or 400015 code clears the stored access token by setting it to
						// an empty string, then sets count -1.
						LogUtils.logInfo(TAG, "code=400013,400015");
						LaBiSettings.setAccessToken("");
						changeBundle.setCount(-1);
					}
					else{
						changeBundle.setCount(-1);
					}
				}
			}
			else if(evtType == XmlPullParser.END_TAG){
				if(parser.getName().equals("query")){
					done = true;
				}
				else if(parser.getName().equals("result")){
					done = true;
				}
			}
		}
		
		return changeBundle;
	}
}
