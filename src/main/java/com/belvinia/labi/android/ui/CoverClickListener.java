/*
 * Makes a contact's photo button the single selected photo for the merged contact. A click on an
 * unselected button hides the mark and background on the previously selected button. It then marks
 * this button and copies its contact's photo bytes into the merged contact.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.ui.widget.CoverImageButton;

class CoverClickListener implements View.OnClickListener {
	final ContactDuplicateMergeActivity activity;
	final CoverImageButton button;
	final Contact contact;

	CoverClickListener(ContactDuplicateMergeActivity act,CoverImageButton cb,Contact c){
		activity=act;
		button=cb;
		contact=c;
	}
	
	@Override
	public void onClick(View v) {
		// A visible top image marks the selected button, so clicking the button already chosen
		// changes nothing.
		if (!button.getTopImage().isShown()) {
			// selectedPhotoButton must already be set before any click, since it is used here
			// before being replaced.
			activity.selectedPhotoButton.setTopImageVisible(View.INVISIBLE);
			activity.selectedPhotoButton
					.setCoverImageBackground(0);
			button.setTopImageVisible(View.VISIBLE);
			button.setCoverImageBackground(
					R.drawable.small_photo_bg_selected);
			activity.selectedPhotoButton = button;
			activity.mergedContact.setState(1);
			activity.mergedContact.setPhotoBytes(contact
					.getPhotoBytes());
		}

	}

}
