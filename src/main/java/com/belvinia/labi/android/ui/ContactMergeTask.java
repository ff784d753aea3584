/*
 * Merges a run of duplicate-contact groups in the background, behind a progress dialog that
 * ignores the back key. Starting at the activity's first pending index, the activity combines each
 * group's contacts into one contact. That contact is inserted, the originals' group memberships
 * are moved to it, the originals are deleted, and moveResultToTop replaces the entry with a group
 * keyed duplicate_merge_finished. Progress is published after each group, and a completion toast
 * always appears at the end.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactGroupManager;
import com.belvinia.labi.android.sync.contact.ContactManager;
import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.utility.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class ContactMergeTask extends AsyncTask<Object, Integer, Long> {
    /**
     * The number of consecutive groups to process; it is also the total shown in the progress
     * text.
     */
    int mergeCount = 0;
    final ContactDuplicateActivity activity;

    public ContactMergeTask(ContactDuplicateActivity activity, int count) {
        this.activity = activity;
        mergeCount = count;
    }

    private MyProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ContactMergeProgressDialog(this, activity);
        // The text starts at 0 of mergeCount; for example, 0 and 5 when there are five groups.
        progressDialog.setMessage(String.format(activity.getString(R.string.contact_merge_hint_text), 0, mergeCount));
        progressDialog.show();
    }

    @Override
    protected Long doInBackground(Object... params) {
        try {
            int mergeStartIndex = activity.firstPendingIndex();
            // -1 means there is no pending group, so the loop is skipped and nothing is merged.
            if (-1 != mergeStartIndex) {
                for (int i = 1; i <= mergeCount; i++) {
                    // Groups are read at consecutive indexes. For example, a start of 2 with a
                    // count of 3 visits 2, 3 and 4.
                    ContactGroup pendingMerge = (ContactGroup) ContactDuplicateActivity.pendingMerges.get(mergeStartIndex);
                    if (pendingMerge != null) {
                        List<Contact> removeContacts = new ArrayList<Contact>();
                        List<Contact> mergeContacts = pendingMerge.getContacts();
                        // The activity fills removeContacts with the contacts to delete. If that
                        // list stays empty, or no merged contact comes back, this group is
                        // skipped.
                        Contact mergeContact = activity.mergeContacts(mergeContacts, removeContacts);

                        if (mergeContact != null && removeContacts.size() > 0) {
                            List<Contact> adds = new ArrayList<Contact>();
                            adds.add(mergeContact);

                            ContactManager contactManager = ContactManager.getInstance();
                            // The merged contact is added first so that its new id, the first one
                            // returned, can receive the group memberships.
                            List<String> ids = contactManager.addContactsInBatches(adds);

                            DuplicateContactFinder finder = new DuplicateContactFinder(LaBiApp.getInstance());
                            HashSet<Long> duplGroupIds = finder.queryGroupIds(mergeContacts);
                            // move group memberships from the removed duplicates to the merged contact
                            if (duplGroupIds != null && duplGroupIds.size() > 0) {
                                String cid = ids.get(0);
                                ContactGroupManager groupManager = new ContactGroupManager(LaBiApp.getInstance());
                                groupManager.bulkAddGroupMembers(finder.buildGroupRefs(cid, duplGroupIds));
                                groupManager.bulkDeleteGroupMembers(finder.buildEntries(removeContacts, duplGroupIds));
                            }
                            // The originals are deleted only after their memberships have been
                            // moved to the merged contact.
                            contactManager.deleteContacts(removeContacts);

                            ContactGroup newContactGroup = new ContactGroup();
                            newContactGroup.setKey("duplicate_merge_finished");
                            newContactGroup.addContact(mergeContact);

                            activity.moveResultToTop(mergeStartIndex, newContactGroup);
                        }
                    }

                    // Published for skipped groups too, so the counter reaches mergeCount unless
                    // an exception stops the loop.
                    publishProgress(i);

                    mergeStartIndex++;
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole run. Groups already merged stay merged, and
            // onPostExecute still dismisses the dialog and shows the toast.
            e.printStackTrace();

            LogUtils.logError("ContactDuplicateActivity", "occured error when merge duplicate contact");
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        progressDialog.updateMessage(String.format(activity.getString(R.string.contact_merge_hint_text), values[0],
                mergeCount));
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Toast.makeText(LaBiApp.getInstance(), activity.getString(R.string.contact_merge_complete_msg), Toast.LENGTH_LONG).show();
    }
}
