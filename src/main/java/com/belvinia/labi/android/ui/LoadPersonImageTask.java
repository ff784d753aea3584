/*
 * Prepares the avatar before the profile card is saved, then chains into SavePersonInfoTask. In
 * the background it either clears the avatar when a reset is pending, or uploads the image file at
 * params[0] and registers the returned remote URL. The outcome lands in activity fields and the
 * static uploadStatus. On the UI thread it caches the decoded image when everything succeeded and
 * always starts the save task, which reads avatarUrl.
 */
package com.belvinia.labi.android.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class LoadPersonImageTask extends AsyncTask {
    private String imagePath;
    private String imageUrl;
    /**
     * True only when the upload returned a URL and uploadAvatar also reported success.
     */
    private boolean loaded;
    final SetPersonInfoActivity activity;

    LoadPersonImageTask(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long prepareAvatar(String[] params) {
        // Reset case: params is not read here, so it may be empty.
        if(this.activity.pendingPick) {
            this.activity.avatarUrl = "";
            this.activity.pendingCard.setAvatar("");
            PersonCardManager.deleteIcon();
            this.activity.pendingPick = false;
            this.activity.avatarChanged = false;
        }
        else {
            ApiResult result;
            this.imagePath = params[0];
            result = LabiApi.uploadFile(this.imagePath);
            this.imageUrl = result.getRemoteUrl();
            if(this.imageUrl != null) {
                this.activity.avatarUrl = this.imageUrl;
                this.loaded = PersonCardManager.uploadAvatar(this.imageUrl);
                // Status 0 makes SavePersonInfoTask show the saved toast.
                SetPersonInfoActivity.uploadStatus = 0;
            }
            else {
                this.loaded = false;
                // The error code is copied as is; SavePersonInfoTask shows an avatar failure toast
                // only for 1.
                SetPersonInfoActivity.uploadStatus = result.getErrorCode();
            }
        }

        return null;
    }

    protected void onAvatarPrepared(Long value) {
        super.onPostExecute(value);
        if(this.loaded) {
            // Decodes the same local file that was just uploaded.
            PersonCardManager.saveIcon(BitmapFactory.decodeFile(this.imagePath));
            this.activity.avatarChanged = false;
        }

        // Runs whether or not the upload worked, so the card is saved even when the avatar failed.
        this.activity.saveTask = new SavePersonInfoTask(this.activity);
        this.activity.saveTask.execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.prepareAvatar(((String[])params));
    }

    @Override
    protected void onPostExecute(Object value) {
        this.onAvatarPrepared(((Long)value));
    }
}
