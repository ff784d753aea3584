/*
 * Ties one check box to one Address: checking adds it to the merged contact under construction,
 * and unchecking removes that same object again.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

import com.belvinia.labi.android.sync.contact.Address;

class DataCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final Address item;
	
	DataCheckListener(ContactDuplicateMergeActivity act,Address ad){
		activity=act;
		item=ad;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(checked){
			activity.mergedContact.addAddress(item);
		}
		else{
			activity.mergedContact.removeAddress(item);
		}
	}

}
