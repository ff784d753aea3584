package com.belvinia.labi.android.utility.iq;

import java.util.ArrayList;
import java.util.List;

/**
 * One stanza of the c2s stream (iq, message or presence): id, addresses, namespace, timestamp,
 * error and extensions. toXML() gives the whole stanza as it is written on the stream.
 */
public abstract class BaseRequest {

    private static final String ID_PREFIX = Long.toString(System.currentTimeMillis() % 1000000L, 36) + "-";
    private static long idCounter = 0;

    private String packetID;
    private String from;
    private String to;
    private String namespace;
    private long timestamp;
    private ErrorCode error;
    private final List<ExtensionElement> extensions = new ArrayList<ExtensionElement>();

    private static synchronized String nextID() {
        return ID_PREFIX + (idCounter++);
    }

    /**
     * A packet without an id gets a new unique one on first use, so replies can be matched to it.
     */
    public String getPacketID() {
        if (packetID == null) {
            packetID = nextID();
        }
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The namespace of the stanza's (last) child element; TransactionDispatch routes by it.
     */
    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * 0 means none: the attribute is then left out.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ErrorCode getError() {
        return error;
    }

    public void setError(ErrorCode error) {
        this.error = error;
    }

    /**
     * Null extensions (a provider registered as a Class) are not kept.
     */
    public synchronized void addExtension(ExtensionElement extension) {
        if (extension != null) {
            extensions.add(extension);
        }
    }

    /**
     * The first extension with this element name and namespace, or null.
     */
    public synchronized ExtensionElement getExtension(String elementName, String namespace) {
        for (ExtensionElement ext : extensions) {
            if (elementName.equals(ext.getElementName()) && namespace.equals(ext.getNamespace())) {
                return ext;
            }
        }
        return null;
    }

    /**
     * The whole stanza, as written on the stream.
     */
    public abstract String toXML();

    /**
     * Writes the id, to, from and timestamp attributes, each preceded by a space.
     */
    protected void appendAttributes(StringBuilder buf) {
        buf.append(" id=\"").append(escape(getPacketID())).append("\"");
        if (to != null) {
            buf.append(" to=\"").append(escape(to)).append("\"");
        }
        if (from != null) {
            buf.append(" from=\"").append(escape(from)).append("\"");
        }
        if (timestamp != 0) {
            buf.append(" timestamp=\"").append(timestamp).append("\"");
        }
    }

    /**
     * The error element, then every extension.
     */
    protected synchronized void appendErrorAndExtensions(StringBuilder buf) {
        if (error != null) {
            buf.append(error.toXml());
        }
        for (ExtensionElement ext : extensions) {
            buf.append(ext.toXml());
        }
    }

    /**
     * Escapes text for an attribute value or element content: &amp;, &lt;, &gt;, &quot; and &apos;.
     */
    static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
