package com.belvinia.labi.android.utility.iq;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An extension with no registered provider: its simple child elements as name/value pairs.
 */
public class DefaultExtension implements ExtensionElement {

    private final String elementName;
    private final String namespace;
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public DefaultExtension(String elementName, String namespace) {
        this.elementName = elementName;
        this.namespace = namespace;
    }

    public String getElementName() {
        return elementName;
    }

    public String getNamespace() {
        return namespace;
    }

    public synchronized void setValue(String name, String value) {
        values.put(name, value);
    }

    public synchronized String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(elementName).append(" xmlns=\"").append(BaseRequest.escape(namespace)).append("\">");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            buf.append("<").append(entry.getKey()).append(">");
            buf.append(BaseRequest.escape(entry.getValue()));
            buf.append("</").append(entry.getKey()).append(">");
        }
        buf.append("</").append(elementName).append(">");
        return buf.toString();
    }
}
