/*
 * Ties one check box to one QqImProperty: checking adds it to the merged contact's SNS accounts,
 * and unchecking removes that same object again.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

import com.belvinia.labi.android.sync.contact.QqImProperty;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final QqImProperty item;
	
	ContactCheckListener(ContactDuplicateMergeActivity act,QqImProperty im){
		activity=act;
		item=im;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(checked){
			activity.mergedContact.addSnsAccount(item);
		}
		else{
			activity.mergedContact.removeSnsAccount(item);
		}
	}

}
