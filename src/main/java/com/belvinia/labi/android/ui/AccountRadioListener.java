/*
 * Keeps the merged contact's email from this radio group in step with the checked button: each
 * change first drops the NtsField chosen before, then adds the entry that groupEntries maps to the
 * button's label text.
 */
package com.belvinia.labi.android.ui;

import android.widget.RadioGroup;

import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.ui.widget.SingleRadioButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

class AccountRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final SingleRadioGroup group;

	AccountRadioListener(ContactDuplicateMergeActivity act,SingleRadioGroup g){
		activity=act;
		group=g;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		SingleRadioButton b=group.getCheckedRadioButton();
		if(b!=null){
			// Removing the previous choice first means switching buttons replaces the email rather
			// than piling them up.
			activity.mergedContact.removeEmail(activity.selectedGroup);
			NtsField e=(NtsField) activity.groupEntries.get(b.getLabelText());
			// A label with no entry leaves the contact without an email from this group, while
			// selectedGroup still refers to the field just removed.
			if(e!=null){
				activity.mergedContact.addEmail(e);
				activity.selectedGroup=e;
			}
		}
	}

}
