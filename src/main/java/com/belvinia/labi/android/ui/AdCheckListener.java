/*
 * Ties one check box to one HomePhoneField: checking adds the phone to the merged contact being
 * built, and unchecking removes that same field object again.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

import com.belvinia.labi.android.sync.contact.HomePhoneField;

class AdCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final HomePhoneField item;
	
	AdCheckListener(ContactDuplicateMergeActivity act,HomePhoneField ph){
		activity=act;
		item=ph;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(checked){
			activity.mergedContact.addPhone(item);
		}
		else{
			activity.mergedContact.removePhone(item);
		}
	}

}
