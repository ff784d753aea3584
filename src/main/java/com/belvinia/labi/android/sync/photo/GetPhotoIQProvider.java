/*
 * Reads a photo list reply event by event until a closing query or result tag and returns what it
 * gathered. An item start tag hands the same parser to parseItem, which reads through that item's
 * closing tag, so the outer loop resumes right after the item. parseItem fills one PhotoDate from
 * year, month and number and adds it to the list only if complete. A code element sets success or
 * failure, and codes 400013 and 400015 also clear the saved access token.
 */
package com.belvinia.labi.android.sync.photo;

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
 * Parses a photo list reply into a PhotoListIQ of PhotoDate entries.
 */
public class GetPhotoIQProvider implements IQProvider{


	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
	   // The type is set only when a code element appears.
	   PhotoListIQ iq = new PhotoListIQ();
	   boolean done = false;
	   while (!done) {
		   int eventType = parser.next();
		
		   if (eventType == XmlPullParser.START_TAG)
		   {
			   if (parser.getName().equals("item"))
			   {
				   // Each item gets a fresh PhotoDate, so entries never share fields.
				   PhotoDate item = new PhotoDate();
				   parseItem(parser, iq, item);
			   }
			   else if (parser.getName().equals("code"))
			   {
				   // Any code other than "200", including an empty one, counts as failure.
				   String code = parser.nextText();
				   if("200".equals(code))
				   {
					   iq.setType(IqType.SUCCESS);
				   }
				   else if(code!=null && (code.equals("400013")||code.equals("400015"))){
					   LogUtils.logInfo("GetPhotoIQProvider", "code=400013,400015");
					   // This writes to shared account settings, not just to the returned iq.
					   LaBiSettings.setAccessToken("");
					   iq.setType(IqType.FAILURE);
				   }else{
					   iq.setType(IqType.FAILURE);
				   }
			   }
		   }
		   else if(eventType == XmlPullParser.END_TAG)
		   {
			   // Other closing tags are passed over. A closing item never reaches here, because
			   // parseItem consumes it.
			   if (parser.getName().equals("query") || parser.getName().equals("result"))
			   {
				   done = true;
			   }
		   }
	   }
	   
	   return iq;
	}
	
	private void parseItem(XmlPullParser lpe, PhotoListIQ iq, PhotoDate item) throws IOException, XmlPullParserException   
	{
		boolean done = false;
		while (!done) {
		   // Start tags other than year, month and number are ignored, and so is their text.
		   int tag = lpe.next();
		   if (tag == XmlPullParser.START_TAG)   
		   {
			   if (lpe.getName().equals("year"))   
			   {
				   String year = lpe.nextText();
				   // Empty values are ignored, so the field stays null and the entry fails
				   // isComplete.
				   if (!TextUtils.isEmpty(year))
				   {
				     item.setYear(year);
				   }
			   }
			   else if(lpe.getName().equals("month"))   
			   {
				   String month = lpe.nextText();
				   if (!TextUtils.isEmpty(month))
				   {
				     item.setMonth(month);
				   }
			   }
			   else if(lpe.getName().equals("number"))   
			   {
				   String number = lpe.nextText();
				   if (!TextUtils.isEmpty(number))
				   {
				     item.setNumber(number);
				   }
			   }
		   }
		   else if(tag == XmlPullParser.END_TAG)
		   {
			   if (lpe.getName().equals("item"))
			   {
				   done = true;
				   
				   // Entries missing year, month or number are dropped without notice.
				   if (item.isComplete())
				   {
					   iq.addPhoto(item);
				   }
			   }
		   }
		}
	}

}
