/*
 * Request item carrying an MD5 key and a URL; toXml writes them as an <item> element with each
 * value HTML-encoded.
 */
package com.belvinia.labi.android.push.handler;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 带MD5和URL的请求协议包
 *
 */
public class PushMd5Item extends ChangeBundle {

    private String md5Key;

    private String url;

    @Override
    public String toXml() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("<item>");
        // Null or empty values are omitted rather than written as empty tags, so with both unset
        // the output is just <item></item>.
        if (!TextUtils.isEmpty(md5Key))
            buffer.append("<md5key>").append(TextUtils.htmlEncode(md5Key)).append("</md5key>");
        if (!TextUtils.isEmpty(url)) buffer.append("<url>").append(TextUtils.htmlEncode(url)).append("</url>");
        buffer.append("</item>");
        return buffer.toString();
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
