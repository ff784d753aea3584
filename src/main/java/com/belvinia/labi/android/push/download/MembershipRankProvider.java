/*
 * Parses a membership-standard response into a RankResult mapping each rank string to a
 * MembershipData. parse walks the top level, sending every item element to parseItem and turning
 * the code element into the result type; parseItem reads the rank, then hands each section element
 * to a helper that stores every child element as a PushField in the matching MembershipData map.
 * Each helper consumes events up to its own section end tag, so control returns to parseItem just
 * after the section, and parseItem in turn returns after the item end tag.
 */
package com.belvinia.labi.android.push.download;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MembershipRankProvider  implements IQProvider{

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		RankResult result=new RankResult();

		boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                	if(parser.getName().equals("item")){
                		// parseItem consumes through the matching item end tag, so this loop never
                		// sees item end events and resumes with the next sibling.
                		parseItem(result,parser);
                	}else if(parser.getName().equals("code")){
            			String errorcode = parser.nextText(); 
            			// Same code handling as MembershipInfoProvider, log tag included: only
            			// "200" is success, 400013 and 400015 also clear the stored access token,
            			// and anything else becomes an error with that code.
            			if ("200".equals(errorcode)) {
							result.setType(IqType.RESULT);
						}else if(errorcode!=null && (errorcode.equals("400013") || errorcode.equals("400015"))){
							// these codes invalidate the stored access token
							LogUtils.logInfo("GetMembershipInfoIQProvider","code=400013,400015");
							LaBiSettings.setAccessToken("");
							result.setType(IqType.ERROR);
							result.setErrorCode(errorcode);
						}else{
	    					result.setType(IqType.ERROR);
	    					result.setErrorCode(errorcode);
            			}
                	}
            } else if (eventType == XmlPullParser.END_TAG) {
                // Parsing stops at the first query or result end tag; items after it are not read.
                if (parser.getName().equals("query")) {
                    done = true;
                }
                else if(parser.getName().equals("result")){
                	done=true;
                }
            }
        }
		return result;
	}
	
	private void parseItem( RankResult result ,XmlPullParser parser)  throws IOException, XmlPullParserException{
		
		boolean done = false;
		// data stays null until a rank element is read, so rank must precede every section in an
		// item: a section met earlier reaches its helper with null data and the put there throws
		// NullPointerException.
		MembershipData data=null;
		String key=null;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				if(parser.getName().equals("rank")){
					key=parser.nextText();
					// Looking up the existing entry means two items with the same rank merge into
					// one MembershipData; a field repeated under the same section key is
					// overwritten, e.g. two items for rank "2" each with a device field "x" leave
					// the second item's value.
					data=(MembershipData) result.getRanks().get(key);
					if(null==data)
						data=new MembershipData();
				}else if(parser.getName().equals("device")){
					parseDevice(result ,parser , data);
				}else if(parser.getName().equals("message")){
					parseMessage(result ,parser , data);
				}else if(parser.getName().equals("cnt")){
					parseCount(result ,parser , data);
				}else if(parser.getName().equals("crc")){
					parseCrc(result ,parser , data);
				}else if(parser.getName().equals("cal")){
					parseCal(result ,parser , data);
				}else if(parser.getName().equals("photo")){
					parsePhoto(result ,parser , data);
				}else if(parser.getName().equals("other")){
					parseOther(result ,parser , data);
				}else if(parser.getName().equals("price")){
					parsePrice(result ,parser ,data);
				}else if(parser.getName().equals("team")){
					parseTeam(result ,parser ,data);
				}
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("item")){
					// An item with no rank, or an empty one, is dropped; the non-empty check also
					// keeps a null key out of the Hashtable, which rejects nulls. Whenever a key
					// is present data is non-null, since reading rank creates or finds it.
					if(!TextUtils.isEmpty(key))
						result.getRanks().put(key,data);
					done=true;
				}
			}
		}
		
	}
	
	/**
	 * Treats every start tag inside device as a leaf: the element name becomes the map key, the
	 * name, name2 and format attributes go into the PushField, and nextText supplies the value.
	 * nextText throws XmlPullParserException if a child has nested elements, so sections must be
	 * one level deep. The same pattern repeats in parseCount, parseCal, parseMessage, parseCrc,
	 * parsePhoto, parseTeam and parseOther, each ending at its own section tag and writing to its
	 * own map.
	 */
	private void parseDevice(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				// An absent attribute is stored as null.
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				data.getDeviceFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				// Leaf end tags are consumed by nextText, so the first end tag seen here is
				// normally the section's own; a duplicate key overwrites the earlier field while
				// keeping its original position in the LinkedHashMap.
				if(parser.getName().equals("device")){
					done=true;
				}
			}
		}
	}
	
	private void parseCount(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				// Count entries go through getCountFields, which stores them in the map
				// MembershipData holds as otherFields.
				data.getCountFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("cnt")){
					done=true;
				}
			}
		}
	}
	
	private void parseCal(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				// Cal entries land in the map MembershipData holds as sizeFields, via
				// getCalFields.
				data.getCalFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("cal")){
					done=true;
				}
			}
		}
	}
	
	private void parseMessage(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				data.getMessageFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("message")){
					done=true;
				}
			}
		}
	}
	
	private void parseCrc(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				data.getCrcFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("crc")){
					done=true;
				}
			}
		}
	}
	
	private void parsePhoto(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				data.getPhotoFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("photo")){
					done=true;
				}
			}
		}
	}
	
	private void parseTeam(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				data.getTeamFields().put(key, field);
				
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("team")){
					done=true;
				}
			}
		}
	}
	
	private void parseOther(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String name2=parser.getAttributeValue(null, "name2");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(name, value, name2);
				field.setFormat(format);
				// Stored in otherFieldsMap through getOtherFields, separate from the map that
				// holds the cnt section.
				data.getOtherFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("other")){
					done=true;
				}
			}
		}
	}
	
	/**
	 * Price entries differ from the other sections: the element name is passed as the PushField
	 * name and the name attribute as its name2, and the client_display and discount attributes are
	 * also read.
	 */
	private void parsePrice(RankResult result ,XmlPullParser parser , MembershipData data)  throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if(eventType==XmlPullParser.START_TAG){
				String key=parser.getName();
				String name=parser.getAttributeValue(null, "name");
				String clientDisplay = parser.getAttributeValue(null, "client_display");
				String discount = parser.getAttributeValue(null, "discount");
				String format=parser.getAttributeValue(null, "format");
				String value=parser.nextText(); 
				PushField field=new PushField(key, value, name);
				field.setFormat(format);
				field.setDiscount(discount);
				// client_display is matched case-insensitively against "true", so "TRUE" sets the
				// flag, while a missing attribute or any other text leaves it at its default
				// false.
				if(clientDisplay!=null && clientDisplay.toLowerCase().equals("true"))
					field.setClientDisplay(true);
				data.getPriceFields().put(key, field);
			}else if(eventType==XmlPullParser.END_TAG){
				if(parser.getName().equals("price")){
					done=true;
				}
			}
		}
	}
	
}
