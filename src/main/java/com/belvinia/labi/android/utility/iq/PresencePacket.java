package com.belvinia.labi.android.utility.iq;

/**
 * A presence stanza: type, status, priority, mode and extensions.
 */
public class PresencePacket extends BaseRequest {

    private PresenceType type = PresenceType.available;
    private String status;
    private int priority = Integer.MIN_VALUE;
    private PresenceMode mode;

    public PresencePacket() {
    }

    /**
     * Null sets available.
     */
    public PresenceType getType() {
        return type;
    }

    public void setType(PresenceType type) {
        this.type = type == null ? PresenceType.available : type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * XMPP priorities run from -128 to 128; others throw IllegalArgumentException.
     */
    public void setPriority(int priority) {
        if (priority < -128 || priority > 128) {
            throw new IllegalArgumentException("Priority value " + priority + " is not valid. Valid range is -128 through 128.");
        }
        this.priority = priority;
    }

    public void setMode(PresenceMode mode) {
        this.mode = mode;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<presence");
        if (getNamespace() != null) {
            buf.append(" xmlns=\"").append(escape(getNamespace())).append("\"");
        }
        appendAttributes(buf);
        if (type != PresenceType.available) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");
        if (status != null) {
            buf.append("<status>").append(escape(status)).append("</status>");
        }
        if (priority != Integer.MIN_VALUE) {
            buf.append("<priority>").append(priority).append("</priority>");
        }
        if (mode != null) {
            buf.append("<show>").append(mode).append("</show>");
        }
        appendErrorAndExtensions(buf);
        buf.append("</presence>");
        return buf.toString();
    }
}
