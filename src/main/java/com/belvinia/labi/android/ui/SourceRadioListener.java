/*
 * Copies the name of the contact that accountEntries maps to the checked radio button's label into
 * the merged contact.
 */
package com.belvinia.labi.android.ui;

import android.widget.RadioGroup;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.ui.widget.SingleRadioButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

class SourceRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final SingleRadioGroup group;

	SourceRadioListener(ContactDuplicateMergeActivity act,SingleRadioGroup g){
		activity=act;
		group=g;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		SingleRadioButton b=group.getCheckedRadioButton();
		if(b!=null){
			Contact c = (Contact) activity.accountEntries.get(b.getLabelText());
			// A label with no contact leaves the merged contact's current name as it was, since
			// nothing is removed beforehand.
			if (c != null) {
				activity.mergedContact.setName(c.getName());
			}
		}
	}

}
