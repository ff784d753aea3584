package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.utility.ContactMergeDialog;

import java.util.ArrayList;

class SelectContactsLoadTask extends AsyncTask<String, Void, Boolean> {

    final SelectContactsActivity activity;
    private ArrayList filteredItems;

    SelectContactsLoadTask(SelectContactsActivity activity){
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return loadContacts(params);
    }

    @Override
    protected void onPostExecute(Boolean response) {
        activity.resultItems = filteredItems;
        activity.handler.sendEmptyMessage(0);
        activity.dismissProgress();
        super.onPostExecute(response);
    }

    /**
     * Runs off the UI thread. It reuses the shared contact table and filters it by params[0] into
     * a new list, which onPostExecute stores in resultItems on the UI thread. It always returns
     * null.
     */
    protected Boolean loadContacts(String... params) {
        try {
            if (activity.contactTable == null) {
                activity.contactTable = ContactMergeDialog.contactTable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String keyword = params[0];

        filteredItems = activity.filterContacts(activity.contactTable, keyword);
        return null;
    }
}
