package com.belvinia.labi.android.push.sms;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * One SMS parsed from a query request. Setters other than setMsg ignore null, so an earlier value
 * stays.
 */
public class SmsQueryItem extends ChangeBundle {

    private String address;

    private String type;

    private String ir;

    private String msg;

    private String alias;

    private String dt;

    @Override
    public String toXml() {
        // Field values are appended without escaping; a null field is written as the text "null".
        StringBuilder xml = new StringBuilder();
        xml.append("<item>");
        xml.append("<addr>").append(address).append("</addr>");
        xml.append("<type>").append(type).append("</type>");
        xml.append("<ir>").append(ir).append("</ir>");
        xml.append("<msg>").append(msg).append("</msg>");
        xml.append("<alias>").append(alias).append("</alias>");
        xml.append("<dt>").append(dt).append("</dt>");
        xml.append("</item>");

        return xml.toString();
    }

    public void setAddress(String s) {
        if (s != null) {
            address = s;
        }
    }

    public String getAddress() {
        return address;
    }

    public void setType(String s) {
        if (s != null) {
            type = s;
        }
    }

    public String getSmsType() {
        return type;
    }

    public void setIr(String s) {
        if (s != null) {
            ir = s;
        }
    }

    public String getIr() {
        return ir;
    }

    public void setMsg(String s) {
        // Unlike the other setters, this accepts null and clears the message.
        msg = s;
    }

    public String getMsg() {
        return msg;
    }

    public void setAlias(String s) {
        if (s != null) {
            alias = s;
        }
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String s) {
        if (s != null) {
            dt = s;
        }
    }

}
