/*
 * Reads the server's reply to a calendar entry count request with a pull parser. It fills a
 * CalendarCountResult from the count and code elements until a closing query or result tag ends
 * the loop. The code decides RESULT or ERROR, and two specific codes also clear the stored access
 * token.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CalendarCountParser implements IQProvider {
	public CalendarCountParser(){
		
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		CalendarCountResult calendarCountResult = new CalendarCountResult();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("count")) {
					try{
						// A non-numeric count is caught and printed, which leaves count at its
						// default of 0 while parsing goes on.
						calendarCountResult.setCount(Integer.parseInt(parser.nextText()));	
					}catch(Exception e){
						e.printStackTrace();
					}				
				} else if (parser.getName().equals("code")) {
					String code = parser.nextText();
					// Only "200" yields RESULT, and every other code yields ERROR. If no code
					// element arrives, the type is never set here.
					if("200".equals(code))
						calendarCountResult.setType(IqType.RESULT);
					else if(code != null && (code.equals("400013") || code.equals("400015"))){
						LogUtils.logInfo("GetCalendarCountFromSvrProvider", "code=400013,400015");
						// Besides marking ERROR, these two codes empty the access token held in
						// LaBiSettings.
						LaBiSettings.setAccessToken("");
						calendarCountResult.setType(IqType.ERROR);
					}else{
						calendarCountResult.setType(IqType.ERROR);
					}
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}else if(parser.getName().equals("result"))
					done = true;
			}
		}
		
		return calendarCountResult;
	}

}
