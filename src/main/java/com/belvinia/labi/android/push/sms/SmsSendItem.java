package com.belvinia.labi.android.push.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * One SMS send request. Setters accept null, unlike SmsQueryItem.
 */
public class SmsSendItem extends ChangeBundle
{

    private String address;

    private String msg;

    private String alias;

    @Override
    public String toXml() {
        // Values are appended without escaping; a null field is written as the text "null".
        StringBuilder xml = new StringBuilder();
        xml.append("<item>");
        xml.append("<addr>").append(address).append("</addr>");
        xml.append("<msg>").append(msg).append("</msg>");
        xml.append("<alias>").append(alias).append("</alias>");
        xml.append("</item>");

        return xml.toString();
    }

    public void setAddress(String s) {
        address = s;
    }

    public String getAddress() {
        return address;
    }

    public void setMsg(String s) {
        msg = s;
    }

    public String getMsg() {
        return msg;
    }

    public void setAlias(String s) {
        alias = s;
    }

}
