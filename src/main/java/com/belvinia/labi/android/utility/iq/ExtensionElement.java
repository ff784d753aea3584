package com.belvinia.labi.android.utility.iq;

/**
 * A child element of a message or presence, identified by its element name and namespace.
 */
public interface ExtensionElement {

    String getElementName();

    String getNamespace();

    String toXml();
}
