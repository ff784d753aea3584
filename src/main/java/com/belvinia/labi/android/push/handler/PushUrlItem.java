/*
 * Request item carrying one URL; toXml writes it HTML-encoded inside <item><url>.
 */
package com.belvinia.labi.android.push.handler;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 查询Url文件请求协议包
 *
 */
public class PushUrlItem extends ChangeBundle {

    private String url;

    @Override
    public String toXml() {
        StringBuilder buffer = new StringBuilder();

        // Only null is skipped, giving an empty string; an empty URL still yields an item with an
        // empty url element, unlike PushMd5Item.
        if (url != null) {
            buffer.append("<item>");
            buffer.append("<url>").append(TextUtils.htmlEncode(url)).append("</url>");
            buffer.append("</item>");
        }
        return buffer.toString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
