package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the import list filtered by the search box's text on each edit.
 */
class ContactSearchWatcher implements TextWatcher
{
	ContactSearchWatcher(GroupImportContactsActivity group)
	{
		activity=group;
	}
	final GroupImportContactsActivity activity;

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	public void afterTextChanged(Editable s)
	{
		activity.loadContacts(s.toString());
	}
}
