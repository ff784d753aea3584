/*
 * Keeps one checkbox in step with the merged contact. Checking it adds the WorkPhoneField as an IM
 * account; unchecking it removes that field again.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

import com.belvinia.labi.android.sync.contact.WorkPhoneField;

class ContactMergeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ContactDuplicateMergeActivity activity;
    /**
     * The field tied to this listener, fixed when the listener is constructed.
     */
    final WorkPhoneField item;

    ContactMergeCheckedListener(ContactDuplicateMergeActivity activity, WorkPhoneField item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.mergedContact.addImAccount(item);
        } else {
            activity.mergedContact.removeImAccount(item);
        }
    }
}
