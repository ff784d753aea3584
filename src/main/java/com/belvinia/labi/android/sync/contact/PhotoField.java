/*
 * Photo attachment described by three optional strings, encode, suffix and buffer, which toXml
 * writes as escaped children of a photo element. The inherited value, type, category and label
 * play no part in its XML.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;

public class PhotoField extends ContactField {

    private String encode = null;
    private String suffix = null;
    /**
     * Each of the three fields starts null and is left out of the XML while null or empty.
     */
    private String buffer = null;

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        // The photo element is always written, so an object with all three fields empty serializes
        // to <photo></photo>.
        xml.append("<photo>");

        String encode = getEncode();
        if (!TextUtils.isEmpty(encode)) {
            xml.append("<encode>").append(FormatUtils.escapeHtml(encode)).append("</encode>");
        }
        String suffix = getSuffix();
        if (!TextUtils.isEmpty(suffix)) {
            // The suffix is written under the tag sufix, and that tag name is fixed here
            // independently of the getter name.
            xml.append("<sufix>").append(FormatUtils.escapeHtml(suffix)).append("</sufix>");
        }
        String buffer = getBuffer();
        if (!TextUtils.isEmpty(buffer)) {
            xml.append("<buffer>").append(FormatUtils.escapeHtml(buffer)).append("</buffer>");
        }

        xml.append("</photo>");
        return xml.toString();
    }

    /**
     * @return the encode
     */
    public String getEncode() {
        return encode;
    }

    /**
     * @param encode the encode to set
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }

    /**
     * @return the suffix
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * @return the buffer
     */
    public String getBuffer() {
        return buffer;
    }

    /**
     * @param buffer the buffer to set
     */
    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }
}
