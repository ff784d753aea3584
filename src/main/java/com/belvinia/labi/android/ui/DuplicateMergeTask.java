/*
 * Runs the merge of duplicate contacts as an AsyncTask behind a progress dialog that the back key
 * cannot close. In the background it saves the merged contact and moves group memberships from the
 * old contacts to the new one. It then deletes the old contacts and records the outcome in a flag.
 * On the main thread it dismisses the dialog and shows a success or failure toast. On success it
 * also returns the current position to the caller, and in every case it finishes the activity.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.sync.contact.ContactGroupManager;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class DuplicateMergeTask extends AsyncTask {
	final ContactDuplicateMergeActivity activity;
	private MyProgressDialog progressDialog;
	private boolean succeeded = false;

	DuplicateMergeTask(ContactDuplicateMergeActivity act) {
		activity = act;
	}

	/**
	 * The merged contact is added first so its key exists for the new group links; the old
	 * contacts are deleted only after their group rows are swapped.
	 */
	protected Long mergeContacts(Object... parmas) {
		try {
			List l = new ArrayList();
			l.add(activity.mergedContact);
			ContactManager cm = ContactManager.getInstance();
			List keys = cm.addContactsInBatches(l);
			DuplicateContactFinder dcf = new DuplicateContactFinder(LaBiApp.getInstance());
			HashSet groupIds = dcf.queryGroupIds(activity.contacts);
			if (groupIds != null && groupIds.size() > 0) {
				// The batch holds only the merged contact, so the first returned key is its key.
				String mergedKey = (String) keys.get(0);
				ContactGroupManager cgm = new ContactGroupManager(LaBiApp.getInstance());
				cgm.bulkAddGroupMembers(dcf.buildGroupRefs(mergedKey, groupIds));
				cgm.bulkDeleteGroupMembers(dcf.buildEntries(activity.contactIds, groupIds));
			}
			cm.deleteContacts(activity.contactIds);
			succeeded = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.logError("ContactDuplicateMergeActivity", "occured error when merge duplicate contact");
			succeeded = false;
		}
		return null;
	}

	protected void showMergeResult(Long result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// On success the merged contact is stored as the app's sync config under the key
		// duplicate_merge_finished, and current_position goes back in the result intent.
		if (succeeded) {
			ContactGroup syncGroup = new ContactGroup();
			syncGroup.setKey("duplicate_merge_finished");
			syncGroup.addContact(activity.mergedContact);
			LaBiApp.setSyncConfig(syncGroup);
			Intent data = activity.getIntent().putExtra("current_position", activity.currentPosition);
			activity.setResult(Activity.RESULT_OK, data);
			Toast.makeText(LaBiApp.getInstance(), activity.getString(R.string.merge_success), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(LaBiApp.getInstance(), activity.getString(R.string.merge_failed), Toast.LENGTH_LONG).show();
		}
		activity.finish();
	}

	@Override
	protected Object doInBackground(Object[] paramss) {
		return mergeContacts(paramss);
	}

	@Override
	protected void onPostExecute(Object aLong) {
		showMergeResult((Long) aLong);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new NonCancelableProgressDialog(this, activity);
		progressDialog.setMessage(activity.getString(R.string.merge_progress));
		progressDialog.show();
	}
}
