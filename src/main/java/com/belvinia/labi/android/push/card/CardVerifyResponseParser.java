/*
 * Turns a verification reply into a CardVerifyResponse of type RESULT, mapping the status text
 * onto CardVerifyStatus. Parsing ends at the first closing query or result tag.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析验证结果，status：0 成功，1 验证码错误，2 超时，3 超出次数限制
 */
public class CardVerifyResponseParser implements IQProvider {

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtils.logInfo("AuthPhone", parser.toString());
		CardVerifyResponse response = new CardVerifyResponse();
		// The type is set before parsing, so the response is a RESULT even when no status tag
		// appears.
		response.setType(IqType.RESULT);
		boolean query = false;
		while (!query) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("status")) {
					String status = parser.nextText();
					// Only "0" through "3" map to a status. An empty, missing or other value
					// leaves the status null, so readers must handle null.
					if (!TextUtils.isEmpty(status)) {
						if ("0".equals(status)) {
							response.setStatus(CardVerifyStatus.SUCESS);
						} else if ("1".equals(status)) {
							response.setStatus(CardVerifyStatus.CODEERROR);
						} else if ("2".equals(status)) {
							response.setStatus(CardVerifyStatus.TIMEOUT);
						} else if ("3".equals(status)) {
							response.setStatus(CardVerifyStatus.OUT_OF_LIMIT);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					query = true;
				} else if (parser.getName().equals("result")) {
					query = true;
				}
			}
		}
		return response;
	}

}
