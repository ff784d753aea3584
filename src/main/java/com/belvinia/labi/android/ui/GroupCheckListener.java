/*
 * Ties one check box to one RelationField: checking adds it to the merged contact being built, and
 * unchecking removes that same object again.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

import com.belvinia.labi.android.sync.contact.RelationField;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final RelationField item;
	
	GroupCheckListener(ContactDuplicateMergeActivity act,RelationField rf){
		activity=act;
		item=rf;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(checked){
			activity.mergedContact.addRelation(item);
		}
		else{
			activity.mergedContact.removeRelation(item);
		}
	}

}
