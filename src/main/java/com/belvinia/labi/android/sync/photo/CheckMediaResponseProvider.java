/*
 * Reads a check-media response into a CheckMediaIQ whose only filled part is its type, taken from
 * the code element, while the message element's text is kept on the provider. Parsing stops at the
 * closing query or result tag.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckMediaResponseProvider implements IQProvider{
    /**
     * Shared by every parse on this instance. It keeps the last message read and is not reset when
     * a new parse starts, so getMessage should be read after the parse it belongs to.
     */
    String message =null;
	
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		 CheckMediaIQ item = new CheckMediaIQ();
		
		   boolean done = false;
		   while (!done) {
			   int eventType = parser.next();
			   if (eventType == XmlPullParser.START_TAG)
			   {
				   if (parser.getName().equals("item"))
				   {
					   // item elements are skipped here
				   }
				   else if(parser.getName().equals("code"))
				   {
					   String code = parser.nextText();
					   // Same code rules as the query provider: 200 is success, 400013 or 400015
					   // clear the access token, and anything else fails.
					   if("200".equals(code))
					   {
						   item.setType(IqType.SUCCESS);
					   }
					   else if(code!=null &&(code.equals("400013")||code.equals("400015"))){
						   LogUtils.logInfo("SyncCheckMediaIQProvider", "code=400013,400015");
						   LaBiSettings.setAccessToken("");
						   item.setType(IqType.FAILURE);
					   }else{
						   item.setType(IqType.FAILURE);
					   }
				   }else if(parser.getName().equals("message"))   
				   {
					   message = parser.nextText();
				   }
				   
			   }
			   else if(eventType == XmlPullParser.END_TAG)
			   {
				   if (parser.getName().equals("query") || parser.getName().equals("result"))
				   {
					   done = true;
				   }
			   }
		   
		   }
		   
		return item;
	}
	
	public String getMessage(){
		return this.message;
	}

}
