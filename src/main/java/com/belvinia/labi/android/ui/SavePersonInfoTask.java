/*
 * Saves the pending profile card and reports the outcome; LoadPersonImageTask starts it once the
 * avatar is ready. The background step writes avatarUrl into the card and saves it. On success it
 * rebuilds the contact from the card and registers it in the team map under the user's own id. An
 * int result carries the outcome to the UI thread, where progress is hidden, the card info is
 * stored locally and a toast is chosen by uploadStatus before the activity closes.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.TeamManager;

class SavePersonInfoTask extends AsyncTask {
    /**
     * 0 for saved, 1 for save failure.
     */
    private int result;
    final SetPersonInfoActivity activity;

    SavePersonInfoTask(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long saveInfo(Void[] params) {
        this.activity.pendingCard.setAvatar(this.activity.avatarUrl);
        if(PersonCardManager.saveCard(this.activity.pendingCard)) {
            // A fresh Contact is created before loadContact fills it from the card.
            this.activity.person = new Contact();
            this.activity.loadContact(this.activity.pendingCard);
            // The key is the username with a fixed domain suffix appended.
            TeamManager.getInstance().getTeamMap().put(LaBiSettings.getUsername() + "@im.example", this.activity.person);
            this.result = 0;
        }
        else {
            this.result = 1;
        }

        return null;
    }

    protected void onSaveInfoDone(Long value) {
        super.onPostExecute(value);
        this.activity.hideProgress();
        if(this.result == 0) {
            PersonCardManager.saveCardInfo(this.activity.pendingCard);
            // Upload error 1 shows the avatar failure toast but the activity still closes; other
            // non-zero codes show no toast.
            if(SetPersonInfoActivity.uploadStatus == 1) {
                PushOpener.showToast(PushOpener.getString(R.string.avatar_upload_failed));
            }
            else if(SetPersonInfoActivity.uploadStatus == 0) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.person_info_saved), Toast.LENGTH_SHORT).show();
            }

            this.activity.finish();
        }
        else if(this.result == 1) {
            // Save failure keeps the activity open so the user can retry.
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.person_info_save_failed), Toast.LENGTH_SHORT).show();
        }
        else if(this.result == 2) {
            this.activity.finish();
        }

        // Cleared after every outcome so a later save can start.
        this.activity.saveTask = null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.saveInfo(((Void[])params));
    }

    @Override
    protected void onPostExecute(Object value) {
        this.onSaveInfoDone(((Long)value));
    }
}
