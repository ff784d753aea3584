/*
 * Updates the avatar of the pending card, then hands back to the activity. The background step
 * either clears the avatar when a reset is pending, or uploads the image at params[0], stores the
 * returned path on the card, builds a full image URL and downloads it back to store PNG bytes on
 * the contact. The final avatarUrl is returned, and on the UI thread finishWithResult is called.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.io.ByteArrayOutputStream;

class SaveGroupCardAvatarTask extends AsyncTask {
    private String imagePath;
    private String imageUrl;
    final SetPersonInfoActivity activity;

    SaveGroupCardAvatarTask(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    protected String updateAvatar(String[] params) {
        if(this.activity.pendingPick) {
            this.activity.avatarUrl = "";
            this.activity.pendingCard.setAvatar("");
            this.activity.pendingPick = false;
            this.activity.avatarChanged = false;
        }
        else {
            // Reached only without a pending reset, so params[0] must hold the local image path.
            this.imagePath = params[0];
            this.imageUrl = LabiApi.uploadFile(this.imagePath).getRemoteUrl();
            if(this.imageUrl != null) {
                this.activity.avatarUrl = this.imageUrl;
                // The card keeps the raw path; only avatarUrl gets the host prefix.
                this.activity.pendingCard.setAvatar(this.activity.avatarUrl);
                // Joins the fixed host prefix with exactly one slash: "/a.png" and "a.png" both
                // end as the prefix plus "/a.png".
                if(this.activity.avatarUrl.startsWith("/")) {
                    this.activity.avatarUrl = "http://img.example" + this.activity.avatarUrl;
                }
                else {
                    this.activity.avatarUrl = "http://img.example/" + this.activity.avatarUrl;
                }

                Bitmap bitmap = PersonCardManager.downloadBitmap(this.activity.avatarUrl);
                // A failed download leaves the contact's earlier photo bytes in place.
                if(bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The quality of 100 has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    this.activity.person.setPhotoBytes(stream.toByteArray());
                }
            }
            else {
                // A failed upload clears the avatar on the card rather than keeping the old one.
                this.activity.avatarUrl = "";
                this.activity.pendingCard.setAvatar("");
            }
        }

        // Empty after a reset or a failed upload.
        return this.activity.avatarUrl;
    }

    protected void onAvatarLoaded(String url) {
        super.onPostExecute(url);
        this.activity.finishWithResult();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.updateAvatar(((String[])params));
    }

    @Override
    protected void onPostExecute(Object value) {
        this.onAvatarLoaded(((String)value));
    }
}
