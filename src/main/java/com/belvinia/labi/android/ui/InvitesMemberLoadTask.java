package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.os.Message;

import java.util.Vector;

import com.belvinia.labi.android.sync.contact.ContactManager;

class InvitesMemberLoadTask extends AsyncTask {

    final InvitesMemberActivity activity;

    private String filterText;
    
    InvitesMemberLoadTask(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Runs on the background thread. The contact table is loaded once and reused; a load failure
     * is printed, and filtering later runs on the main thread on whatever memberTable holds.
     */
    protected Boolean queryContacts(String... params) {
        try {
            if (activity.memberTable == null)
                activity.memberTable = ContactManager.getInstance().loadContacts((Vector) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // params[0] is the filter text and must be present.
        filterText = params[0];

        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryContacts((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {        
        // onPostExecute runs on the main thread; the empty message only signals the handler to
        // refresh.
        activity.cloudMembers = activity.filterMembers(activity.memberTable, filterText);
        Message msg = new Message();
        activity.handler.sendMessage(msg);
        
        super.onPostExecute(result);
    }
}
