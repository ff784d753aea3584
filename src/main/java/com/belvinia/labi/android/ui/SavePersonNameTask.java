/*
 * Saves the name card built by SetPersonNameActivity in the background, then hides the progress on
 * the UI thread. On success the card info is stored locally, a toast is shown, SettingActivity is
 * opened and this activity closed. On failure only a toast appears and the screen stays open.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;

class SavePersonNameTask extends AsyncTask {
    /**
     * 0 for saved, 1 for save failure.
     */
    private int result;
    final SetPersonNameActivity activity;

    SavePersonNameTask(SetPersonNameActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long savePersonName(Void[] params) {
        if(PersonCardManager.saveCard(this.activity.cardRequest)) {
            this.result = 0;
        }
        else {
            this.result = 1;
        }

        return null;
    }

    protected void onSavePersonNameDone(Long value) {
        super.onPostExecute(value);
        this.activity.dismissProgressDialog();
        if(this.result == 0) {
            PersonCardManager.saveCardInfo(this.activity.cardRequest);
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.person_info_saved), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this.activity, SettingActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        else if(this.result == 1) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.person_info_save_failed), Toast.LENGTH_SHORT).show();
        }

        // Cleared after either outcome so a later save can start.
        this.activity.saveTask = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.savePersonName(((Void[])params));
    }

    @Override
    protected void onPostExecute(Object value) {
        this.onSavePersonNameDone(((Long)value));
    }
}
