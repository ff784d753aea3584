/*
 * Uploads a chosen image file in the background and registers its remote URL as the user's avatar.
 * On the UI thread it then caches the decoded file as the icon and shows a success or failure
 * toast. doInBackground hands off to saveImage, and onPostExecute to showSaveResult. The saved and
 * path fields carry the outcome between them.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.utility.api.LabiApi;

class ImageSaveTask extends AsyncTask<String, Void, Long> {

    final MainPageFragment owner;
    private boolean saved;
    private String path;
    private String remoteUrl;
    private String downloadUrl;

    ImageSaveTask(MainPageFragment fragment) {
        this.owner = fragment;
    }

    protected Long saveImage(String... args) {
        // Only the first argument is used, as the local file path; an empty argument array throws
        // before anything is uploaded.
        path = args[0];
        remoteUrl = LabiApi.uploadFile(path).getRemoteUrl();
        if (remoteUrl != null) {
            downloadUrl = remoteUrl;
            saved = PersonCardManager.uploadAvatar(remoteUrl);
        } else
            saved = false;
        return null;
    }

    protected void showSaveResult(Long result) {
        super.onPostExecute(result);
        if (saved) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            PersonCardManager.saveIcon(bmp);
            Toast.makeText(owner.context, R.string.set_pic_success, Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(owner.context, R.string.set_pic_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    protected Long doInBackground(String... args) {
        return saveImage(args);
    }

    @Override
    protected void onPostExecute(Long result) {
        showSaveResult(result);
    }
}
