/*
 * Keeps one X-RING-PHONE URL field on the merged contact in step with the checked radio button.
 * Each change removes the field added before and adds a new one whose value is the map entry for
 * the button's label.
 */
package com.belvinia.labi.android.ui;

import android.widget.RadioGroup;

import com.belvinia.labi.android.sync.contact.OtherField;
import com.belvinia.labi.android.ui.widget.SingleRadioButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

import java.util.Map;

class PhoneRadioListener implements RadioGroup.OnCheckedChangeListener {
	final ContactDuplicateMergeActivity activity;
	final SingleRadioGroup group;
	final Map map;

	PhoneRadioListener(ContactDuplicateMergeActivity act,SingleRadioGroup g,Map m){
		activity=act;
		group=g;
		map=m;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		SingleRadioButton b=group.getCheckedRadioButton();
		if(b!=null){
			activity.mergedContact.removeUrl(activity.selectedRingtone);
			// A new field is built on each change and remembered in selectedRingtone, so the next
			// change removes exactly this object; a missing label gives it a null value.
			OtherField of=new OtherField();
			of.setValue((String) map.get(b.getLabelText()));
			of.setType("X-RING-PHONE");
			activity.mergedContact.addUrl(of);
			activity.selectedRingtone=of;
		}
	}

}
