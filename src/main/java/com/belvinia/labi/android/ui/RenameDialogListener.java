/*
 * OK handler of a text-entry dialog on the contact card. The entered text becomes statusText and
 * is written into the contact's first getEmails entry. It is also copied to the matching entry in
 * the group's requests list, then sent with both guids to TeamManager.addNote.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.TeamManager;

import java.util.ArrayList;
import java.util.List;

class RenameDialogListener implements DialogInterface.OnClickListener {

	// Enclosing CardCallLayoutClickListener
	final CardCallLayoutClickListener owner;
	// EditText
	final EditText nameInput;

	RenameDialogListener(CardCallLayoutClickListener owner, EditText nameInput) {
		this.owner = owner;
		this.nameInput = nameInput;
	}

	public void onClick(DialogInterface dialog, int which) {
		// statusText stays on the activity because CardActivityHandler shows it in the note row
		// once the note result arrives.
		owner.activity.statusText = nameInput.getText().toString();

		// The note is kept as the value of the first note (nts) field. With none, a one-field list
		// is made to hold it.
		if (owner.activity.contact.getEmails() != null
				&& owner.activity.contact.getEmails().size() > 0)
			owner.activity.contact.getEmails().get(0)
					.setValue(owner.activity.statusText);
		else {
			NtsField ntsField = new NtsField();
			ntsField.setValue(owner.activity.statusText);
			List<NtsField> excessField = new ArrayList<NtsField>();
			excessField.add(ntsField);
			owner.activity.contact.setEmails(excessField);
		}
		// The list entry is updated only when position is set and in range, and it receives the
		// card contact's getEmails list.
		if (owner.activity.position != -1
				&& owner.activity.position < owner.activity.getGroupInfo()
						.getRequests().size()) {
			((ContactFilter) owner.activity.getGroupInfo().getRequests()
					.get(owner.activity.position)).getEntity()
					.setEmails(owner.activity.contact.getEmails());
		}
		TeamManager.getInstance().addNote(owner.activity.contactGuid,
				owner.activity.advanceGroupGuid3, owner.activity.statusText);
	}
}
