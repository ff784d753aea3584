/*
 * Keeps one NickNameField from this group on the merged contact as an extra field, matching the
 * checked radio button. Each change removes the entry chosen before and adds the one that
 * nameEntries maps to the new label.
 */
package com.belvinia.labi.android.ui;

import android.widget.RadioGroup;

import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.ui.widget.SingleRadioButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

class TypeRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final SingleRadioGroup group;

	TypeRadioListener(ContactDuplicateMergeActivity act,SingleRadioGroup g){
		activity=act;
		group=g;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		SingleRadioButton b=group.getCheckedRadioButton();
		if(b!=null){
			activity.mergedContact.removeExtraField(activity.selectedName);
			NickNameField e=(NickNameField) activity.nameEntries.get(b.getLabelText());
			// When the label maps to nothing, the old field stays removed while selectedName still
			// refers to it.
			if(e!=null){
				activity.mergedContact.addExtraField(e);
				activity.selectedName=e;
			}
		}
	}
}
