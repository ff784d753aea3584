package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.os.Message;

import com.belvinia.labi.android.sync.contact.ContactManager;

import java.util.ArrayList;
import java.util.Vector;

class GroupContactsLoadTask extends AsyncTask<String, Integer, Boolean>
{
	GroupContactsLoadTask(GroupImportContactsActivity activity){
		this.activity=activity;
	}
	final GroupImportContactsActivity activity;
	// Filled in the background and handed to the list's adapter only on the UI thread.
	ArrayList filteredContacts;
	
	@Override
	protected Boolean doInBackground(String... params)
	{
		try
		{
			// Contacts load once and are then reused. A failed load is logged and filtering
			// is skipped.
			if (activity.contacts == null)
				activity.contacts = ContactManager.getInstance().loadContacts((Vector) null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// execute must pass at least one string, because params[0] is read without a check.
		filteredContacts = activity.filterContacts(activity.contacts, params[0]);
		return null;
	}
	@Override
	protected void onPostExecute(Boolean result)
	{
		if (filteredContacts != null)
			activity.selectedContacts = filteredContacts;
		// Posts an empty message; the task's result is not passed along.
		Message msg = new Message();
		activity.handler.sendMessage(msg);
		super.onPostExecute(result);
	}
}
