/*
 * Collects ContactGroup objects and serializes them by joining each element's own XML in insertion
 * order, with no wrapping element. Null groups are dropped on add.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.XmlSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericXmlElementList extends ChangeBundle {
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

    public void addElement(ContactGroup element) {
        if (element != null)
            this.elements.add(element);
    }

    /**
     * Returns the live backing list, so entries added through it skip the null check in
     * addElement.
     */
    public List getElements() {
        return this.elements;
    }
}
