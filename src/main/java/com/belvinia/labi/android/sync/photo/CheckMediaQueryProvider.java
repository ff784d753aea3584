/*
 * Reads a check-media reply into one CheckMediaIQ by walking pull-parser events until the closing
 * query or result tag. parse handles the top-level curCap, maxCap and code elements and hands each
 * item element to parseItem, which fills url, md5Key, guid and action and passes deviceID to
 * parseDeviceId for its imei values. All three methods advance the same parser, so each helper
 * returns only after consuming its own end tag, and parse continues from there.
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

public class CheckMediaQueryProvider implements IQProvider {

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
					   parseItem(parser, item);
				   }
				   else if(parser.getName().equals("curCap"))
				   {
					   String str = parser.nextText();
					   // A value that is not a number is logged and stored as -1, the same as the
					   // field's starting value.
					   long value = -1;
					   try
					   {
						   value = Long.parseLong(str);
					   }
					   catch(Exception ex)
					   {
						   ex.printStackTrace();
					   }
					   item.setCurrentCapacity(value);
				   }
				   else if(parser.getName().equals("maxCap"))
				   {
					   String str = parser.nextText();
					   long value = -1;
					   try
					   {
						   value = Long.parseLong(str);
					   }
					   catch(Exception ex)
					   {
						   ex.printStackTrace();
					   }
					   item.setMaxCapacity(value);
				   }
				   else if(parser.getName().equals("code"))
				   {
					   String code = parser.nextText();
					   // Code "200" marks success. 400013 and 400015 also clear the stored access
					   // token before marking failure, and any other code, null included, marks
					   // failure; without a code element the type is left untouched.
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
				   } 
			   }
			   else if(eventType == XmlPullParser.END_TAG)
			   {
				   // End tags of other elements are passed over, so nested closings such as item
				   // never stop the loop.
				   if (parser.getName().equals("query") || parser.getName().equals("result"))
				   {
					   done = true;
				   }
			   }
		   
		   }
   
		return item;
	}
	
	private void parseItem(XmlPullParser lpe, CheckMediaIQ item) throws IOException, XmlPullParserException   
	{
		boolean done = false;
		while (!done) {
		   int tag = lpe.next();
		   if (tag == XmlPullParser.START_TAG)   
		   {
			   // Child elements with other names are skipped without reading their text.
			   if (lpe.getName().equals("url"))   
			   {
				   String url = lpe.nextText();
				   if (url != null)
				   {
				      item.setUrl(url);
				   }
			   }
			   else if(lpe.getName().equals("md5Key"))   
			   {
				   String md5Key = lpe.nextText();
				   if (md5Key != null)
				   {
				     item.setMd5Key(md5Key);
				   }
			   }
			   else if(lpe.getName().equals("guid"))
			   {
				   String guid = lpe.nextText();
				   if (guid != null)
				   {
					   item.setGuid(guid);
				   }
			   }
			   else if (lpe.getName().equals("deviceID"))
			   {
				   parseDeviceId(lpe, item);
			   }
			   else if (lpe.getName().equals("action"))
			   {
				   String action = lpe.nextText();
				   item.setAction(action);
			   }
			   
		   }
		   else if(tag == XmlPullParser.END_TAG)
		   {
			   if (lpe.getName().equals("item"))
			   {
				   done = true;
			   }
		   }
		}
	}
	
	private void parseDeviceId(XmlPullParser lpe, CheckMediaIQ item) throws IOException, XmlPullParserException
	{
		boolean done = false;
		while (!done) {
		   int tag = lpe.next();
		   if (tag == XmlPullParser.START_TAG)   
		   {
			   if (lpe.getName().equals("imei"))   
			   {
					String imei = lpe.nextText();
					if (imei != null)
					{
						// Each imei is stored through addUrl, so empty values are dropped and the
						// rest collect in the urls list.
						item.addUrl(imei);
					}
			   }
		   }
		   else if(tag == XmlPullParser.END_TAG)
		   {
			   if (lpe.getName().equals("deviceID"))
			   {
				   done = true;
			   }
		   }
		}
	}

}
