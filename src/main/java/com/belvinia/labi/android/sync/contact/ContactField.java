/*
 * Base holder for one contact attribute, made of four plain strings (value, type, category and
 * label) with no validation. Subclasses override toXml to emit their own element; the base version
 * returns null rather than markup.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.utility.iq.XmlSerializable;

public class ContactField implements XmlSerializable {

    protected String value;
    protected String type;
    protected String category;
    protected String label;

    /**
     * Class default constructor.
     */
    public ContactField() {
        // Delegates to the two-argument constructor with nulls, so value and type start null;
        // category and label also stay null until set.
        this(null, null);
    }

    /**
     * Class constructor.
     *
     * @param value the value of this field
     * @param type  the type of the field
     */
    public ContactField(String value, String type) {
        // Goes through the setters rather than assigning fields, so a subclass override of
        // setValue or setType also runs during construction.
        setValue(value);
        setType(type);
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toXml() {
        return null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValue() {
        return this.value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return this.type;
    }

    public String getCategory() {
        return this.category;
    }

    public String getLabel() {
        return this.label;
    }
}
