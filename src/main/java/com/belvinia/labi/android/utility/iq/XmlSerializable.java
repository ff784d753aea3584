package com.belvinia.labi.android.utility.iq;

/**
 * Something that writes itself as an XML fragment.
 */
public interface XmlSerializable {

    String toXml();
}
