package com.belvinia.labi.android.utility.iq;

import java.util.List;

/**
 * The error of a stanza: a numeric code (-1 for none), its type, an optional condition element
 * name, a text and extensions.
 */
public class ErrorCode {

    private final int code;
    private final ErrorCondition type;
    private final String condition;
    private final String message;
    private final List<?> extensions;

    public ErrorCode(ErrorCondition type, String message) {
        this(-1, type, null, message, null);
    }

    public ErrorCode(int code, ErrorCondition type, String condition, String message, List<?> extensions) {
        this.code = code;
        this.type = type == null ? ErrorCondition.CANCEL : type;
        this.condition = condition;
        this.message = message;
        this.extensions = extensions;
    }

    public int getCode() {
        return code;
    }

    /**
     * The error element: &lt;error code="101" type="cancel"&gt;&lt;text&gt;...&lt;/text&gt;&lt;/error&gt;.
     */
    public String toXml() {
        StringBuilder buf = new StringBuilder("<error");
        if (code != -1) {
            buf.append(" code=\"").append(code).append("\"");
        }
        buf.append(" type=\"").append(type.name().toLowerCase()).append("\">");
        if (condition != null) {
            buf.append("<").append(condition).append(" xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/>");
        }
        if (message != null) {
            buf.append("<text xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\">");
            buf.append(BaseRequest.escape(message)).append("</text>");
        }
        if (extensions != null) {
            for (Object ext : extensions) {
                buf.append(((ExtensionElement) ext).toXml());
            }
        }
        buf.append("</error>");
        return buf.toString();
    }

    /**
     * For example "connectionFailed: LaBiError establishing connection" or "CANCEL(101)".
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(condition != null ? condition : type.toString());
        if (code != -1) {
            buf.append("(").append(code).append(")");
        }
        if (message != null) {
            buf.append(": ").append(message);
        }
        return buf.toString();
    }
}
