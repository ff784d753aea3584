/*
 * Reads a pay-order response into a PayOrderResult, copying order_id, money and jid text and
 * turning the code element into the result type and error code, stopping at the first query or
 * result end tag.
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

public class PayOrderIdProvider implements IQProvider{

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		PayOrderResult result=new PayOrderResult();

		boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                	if(parser.getName().equals("order_id")){
                		// order_id is read outside any try block, so a parser error here
                		// propagates to the caller, whereas the money and jid branches print such
                		// errors and keep parsing.
                		String orderId=parser.nextText();
                		result.setOrderId(orderId);
                	}else if(parser.getName().equals("money")){
                		try {
                			String money=parser.nextText();
                			// money is kept as the raw text, with no numeric parsing.
                			result.setMoney(money);
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("jid")){
                		try {
                			String jid=parser.nextText();
                			result.setJid(jid);
						} catch (Exception e) {
							e.printStackTrace();
						}
                	}else if(parser.getName().equals("code")){

                		String errorcode = parser.nextText(); 
            			// Same outcome as the membership parsers: "200" alone is success, 400013
            			// and 400015 additionally clear the stored access token, and other codes
            			// become errors; with no code element the type is left unset.
            			if ("200".equals(errorcode)) {
							result.setType(IqType.RESULT);
						}else if(errorcode!=null && (errorcode.equals("400013") || errorcode.equals("400015"))){
							// these codes invalidate the stored access token
							LogUtils.logInfo("GetPayOrderIdIQProvider","code=400013,400015");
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
