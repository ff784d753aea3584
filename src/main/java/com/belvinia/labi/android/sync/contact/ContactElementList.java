/*
 * Collects Contact objects and serializes them by joining each element's own XML in insertion
 * order, with no wrapping element. Null contacts are dropped on add, so the serializer never meets
 * a null entry.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactElementList extends ChangeBundle {
    private ArrayList elements = new ArrayList();

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        if (this.elements != null) {
            for (Iterator iterator = this.elements.iterator(); iterator.hasNext(); ) {
                XmlSerializable element = (XmlSerializable) iterator.next();
                xml.append(element.toXml());
            }
        }
        return xml.toString();
    }

    public void addElement(Contact element) {
        if (element != null)
            this.elements.add(element);
    }

    /**
     * Returns the live backing list rather than a copy, so callers can add entries that bypass the
     * null check in addElement.
     */
    public ArrayList getElements() {
        return this.elements;
    }
}
