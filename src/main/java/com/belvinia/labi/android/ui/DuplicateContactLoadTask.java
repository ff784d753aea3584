/*
 * Searches for duplicate contacts in the background, behind a progress dialog that ignores the
 * back key. The result replaces the static pendingMerges list. onPostExecute then posts message
 * 1002 to the activity's uiHandler so the screen redraws, and dismisses the dialog.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.AsyncTask;
import android.os.Message;

import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class DuplicateContactLoadTask extends AsyncTask<Void, Integer, Long> {
    final ContactDuplicateActivity activity;

    DuplicateContactLoadTask(ContactDuplicateActivity activity) {
        this.activity = activity;
    }

    private MyProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new DuplicateContactLoadDialog(this, activity);
        progressDialog.setMessage(activity.getString(R.string.contact_duplicate_contact_load_hint_text));
        progressDialog.show();
    }

    @Override
    protected Long doInBackground(Void... params) {
        DuplicateContactFinder finder = new DuplicateContactFinder(LaBiApp.getInstance());
        if (finder != null) {
            ContactDuplicateActivity.pendingMerges = finder.findDuplicates();
        }

        // The Long result is unused; the outcome travels through pendingMerges instead.
        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        // If no handler is set, the list is still stored, but the screen is not told to refresh.
        if (ContactDuplicateActivity.uiHandler != null) {
            Message msg = Message.obtain();
            msg.what = 1002;
            ContactDuplicateActivity.uiHandler.sendMessage(msg);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
