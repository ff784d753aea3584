package com.belvinia.labi.android.utility.iq;

/**
 * An iq stanza: a type plus the child element that each subclass writes in toXml(). That child
 * is also the request body that LabiApi sends. toXML() wraps it in the full iq stanza.
 */
public abstract class ChangeBundle extends BaseRequest {

    private IqType type = IqType.GET;
    private String errorCode;

    public IqType getType() {
        return type;
    }

    /**
     * Null sets GET.
     */
    public void setType(IqType type) {
        this.type = type == null ? IqType.GET : type;
    }

    /**
     * The code element of a reply as its provider kept it (e.g. "200" or "555"); null when none
     * was kept.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The child element XML, or null for an iq without one.
     */
    public String toXml() {
        return null;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<iq");
        appendAttributes(buf);
        buf.append(" type=\"").append(type).append("\">");
        String child = toXml();
        if (child != null) {
            buf.append(child);
        }
        appendErrorAndExtensions(buf);
        buf.append("</iq>");
        return buf.toString();
    }
}
