/*
 * Reads a membership-info response into a MembershipInfoResult, copying each recognised child
 * element's text onto the DownloadTask returned by getInfo and turning the code element into the
 * result's type and error code. Parsing is one forward pass over parser events that stops at the
 * first end tag named query or result, so the caller must hand over a parser positioned inside
 * that response. Unrecognised elements are skipped, but their children are still visited and
 * matched by name.
 */
package com.belvinia.labi.android.push.download;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MembershipInfoProvider implements IQProvider{

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		MembershipInfoResult result=new MembershipInfoResult();

		boolean done = false;
        while (!done) {
            // nextText in the branches below leaves the parser on the element's end tag, so this
            // next call moves past it before the following element is examined.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                	if(parser.getName().equals("rank")){
                		String key=parser.nextText();
                		result.getInfo().setKey(key);
                	}else if(parser.getName().equals("remaining_days")){
                		// Each numeric field is parsed in its own try block: text such as "abc" or
                		// an empty element throws NumberFormatException, which is printed and
                		// leaves that DownloadTask field as it was, while parsing continues with
                		// the next element.
                		try {
                			String state=parser.nextText();
                			result.getInfo().setState(Integer.parseInt(state));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("round_remaining_days")){
                		try {
                			String type=parser.nextText();
                			result.getInfo().setType(Integer.parseInt(type));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_device")){
                		try {
                			String process=parser.nextText();
                			result.getInfo().setProgress(Integer.parseInt(process));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("start_date")){
                		try {
                			String timestamp=parser.nextText();
                			// The text is parsed as an int before widening to long, so values up
                			// to 2147483647 are accepted and a larger one such as 3000000000 fails
                			// and is skipped; end_date below behaves the same way.
                			result.getInfo().setTimestamp((long) Integer.parseInt(timestamp));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("end_date")){
                		try {
                			String doneSize=parser.nextText();
                			result.getInfo().setDoneSize((long) Integer.parseInt(doneSize));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_cnt")){
                		try {
							String priority=parser.nextText();
							result.getInfo().setPriority(Integer.parseInt(priority));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_send_message")){
                		try {
							String mode=parser.nextText();
							result.getInfo().setMode(Integer.parseInt(mode));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_message")){
                		try {
							String mode=parser.nextText();
							result.getInfo().setRetries(Integer.parseInt(mode));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_crc")){
                		try {
							String mode=parser.nextText();
							result.getInfo().setLimit(Integer.parseInt(mode));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_cal")){
                		try {
							String mode=parser.nextText();
							result.getInfo().setInterval(Integer.parseInt(mode));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("consumed_photo")){
                		try {
							String mode=parser.nextText();
							result.getInfo().setSizeText(mode);
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("max_photo")){
                		try {
							String mode=parser.nextText();
							// Unlike start_date and end_date, max_photo is parsed directly with
							// Long.parseLong, so it accepts the full long range.
							result.getInfo().setTotalSize(Long.parseLong(mode));
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("activate_status")){
                		try {
							String savePath=parser.nextText();
							result.getInfo().setSavePath(savePath);
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("code")){

                		String errorcode = parser.nextText(); 
            			// Only the exact text "200" marks success; every other value, including an
            			// empty one, becomes an error carrying that code. If no code element
            			// arrives, this parser never sets the type.
            			if ("200".equals(errorcode)) {
							result.setType(IqType.RESULT);
						}else if(errorcode!=null && (errorcode.equals("400013") || errorcode.equals("400015"))){
							// these codes invalidate the stored access token
							LogUtils.logInfo("GetMembershipInfoIQProvider","code=400013,400015");
							// Besides the error result, these two codes clear the access token
							// held in LaBiSettings, a change to shared settings rather than to
							// this result alone.
							LaBiSettings.setAccessToken("");
							result.setType(IqType.ERROR);
							result.setErrorCode(errorcode);
						}else{
	    					result.setType(IqType.ERROR);
	    					result.setErrorCode(errorcode);
            			}
                	}
            } else if (eventType == XmlPullParser.END_TAG) {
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
}
