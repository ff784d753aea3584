/*
 * Ties one check box to one Emphasis item: checking adds it to the merged contact as a note, and
 * unchecking removes that same object.
 */
package com.belvinia.labi.android.ui;

import android.widget.CompoundButton;

import com.belvinia.labi.android.sync.contact.Emphasis;

class LabelCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final Emphasis item;
	
	LabelCheckListener(ContactDuplicateMergeActivity act,Emphasis e){
		activity=act;
		item=e;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(checked){
			activity.mergedContact.addNote(item);
		}
		else{
			activity.mergedContact.removeNote(item);
		}
	}

}
