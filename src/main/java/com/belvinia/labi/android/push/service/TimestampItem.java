/*
 * Holds a jid, column and timestamp and writes them as an x element in the jabber:x:timestamp
 * namespace, wrapping them in a single item element. TimestampItemParser fills an instance from
 * incoming XML. Null fields are left out of the output.
 */
package com.belvinia.labi.android.push.service;

import com.belvinia.labi.android.utility.iq.ExtensionElement;

/**
 * 功能描述：同步时间戳扩展包 <br>
 */
public class TimestampItem implements ExtensionElement {

    /**
     * jid has a setter but no getter here; it leaves the object only through toXml, as an
     * attribute of item.
     */
    private String jid = null;
    private String column = null;
    private String timestamp = null;

    public TimestampItem() {
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     * @see com.belvinia.labi.android.utility.iq.ExtensionElement#getElementName()
     */
    @Override
    public String getElementName() {
        return "x";
    }

    /**
     * @param : jid void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     * @see com.belvinia.labi.android.utility.iq.ExtensionElement#getNamespace()
     */
    @Override
    public String getNamespace() {
        return "jabber:x:timestamp";
    }

    /**
     * @param : column void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * @return
     * @virtuaPackage : com.belvinia.labi.android.push.service
     * @see com.belvinia.labi.android.utility.iq.ExtensionElement#toXml()
     */
    @Override
    public String toXml() {
        // Values are appended verbatim with no XML escaping.
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName());
        buf.append(" xmlns=\"").append(getNamespace()).append("\"").append(">");
        // The item element is always written, even when every field is null, giving <item></item>
        // inside x.
        buf.append("<").append("item");
        if (jid != null) {
            // The attribute is followed by a space inside the tag. Example: jid "j1", column
            // "sms", timestamp "123" give <x xmlns="jabber:x:timestamp"><item jid="j1"
            // ><column>sms</column><timestamp>123</timestamp></item></x>.
            buf.append(" ").append("jid").append("=\"").append(jid).append("\" ");
        }
        buf.append(">");
        if (column != null) {
            buf.append("<column>").append(column).append("</column>");
        }
        // timestamp is kept as a string, so no number format is checked or applied.
        if (timestamp != null) {
            buf.append("<timestamp>").append(timestamp).append("</timestamp>");
        }
        buf.append("</item>");
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

    /**
     * @param : timestamp void
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public void setTimestamp(String timestamp) {
        // The last value set wins; null removes the timestamp element from later output.
        this.timestamp = timestamp;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getColumn() {
        return column;
    }

    /**
     * @return : String
     * @virtuaPackage : com.belvinia.labi.android.push.service
     */
    public String getTimestamp() {
        // Returns null when the element was absent from parsed input or never set.
        return timestamp;
    }
}
