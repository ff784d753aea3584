/*
 * Sets the checked radio button's label text as the merged contact's birthday, then passes the id
 * that idMap holds for that label to the activity's applyDisplayName.
 */
package com.belvinia.labi.android.ui;

import android.widget.RadioGroup;

import com.belvinia.labi.android.ui.widget.SingleRadioButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

import java.util.Map;

class IdRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final SingleRadioGroup group;
	final Map idMap;

	IdRadioListener(ContactDuplicateMergeActivity act,SingleRadioGroup g,Map m){
		activity=act;
		group=g;
		idMap=m;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		SingleRadioButton b = group.getCheckedRadioButton();
		if (b != null) {
			activity.mergedContact.setBirthday(b.getLabelText());
			// A label missing from idMap passes null here.
			activity.applyDisplayName((Long) idMap.get(b
					.getLabelText()));
		}
	}

}
