/*
 * Copies the chosen title into the merged contact whenever the user picks an option in this radio
 * group.
 */
package com.belvinia.labi.android.ui;

import android.widget.RadioGroup;

import com.belvinia.labi.android.ui.widget.SingleRadioButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

class MergeTitleRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ContactDuplicateMergeActivity activity;
    final SingleRadioGroup group;

    MergeTitleRadioListener(ContactDuplicateMergeActivity activity, SingleRadioGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked button from the stored SingleRadioGroup, not the callback's group.
        // With none checked, the merged contact's title is left unchanged.
        SingleRadioButton found = this.group.getCheckedRadioButton();
        if (found != null) {
            activity.mergedContact.setTitle(found.getLabelText());
        }
    }
}
