/*
 * Scans a folder tree in the background for files whose path ends in the activity's fileExtension.
 * doInBackground walks the tree, and each match goes through publishProgress as code "0", so
 * onProgressUpdate adds it to vcards and refreshes the adapter on the UI thread. Code "1" shows
 * the folder being entered in statusView. When the walk ends, onPostExecute replaces that folder
 * text with either a no-match message or the match count. The walk gives up as soon as it enters a
 * folder while the activity's isActive flag is false.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

import java.io.File;

public class FileScanTask extends
        AsyncTask<Object, String, String> {

    File folder;

    final ImportFromSDActivity activity;

    public FileScanTask(ImportFromSDActivity activity, File folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    protected String doInBackground(Object... params) {

        scanFolderRecursively(folder, true);// 递归
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The count comes from the adapter, so it reflects every file added through progress code
        // "0".
        if (activity.adapter.getCount() == 0) {
            activity.statusView.setText(PushOpener
                    .getString(R.string.sync_no_vcard_in_dir));
        } else {
            String statusString = PushOpener
                    .getString(R.string.sync_have_XX_vcard_in_dir);
            // Any XX in the resource text is replaced by the adapter count, so 7 found files put 7
            // in its place.
            activity.statusView.setText(statusString.replace("XX", ""
                    + activity.adapter.getCount()));
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        // Progress code "0" carries a matching file path in values[1]; it is added and the list
        // refreshed. Code "1" carries a folder path in values[1].
        if ("0".equals(values[0])) {
            activity.vcards.add(new File(values[1]));
            activity.adapter.notifyDataSetChanged();
        } else if ("1".equals(values[0])) {
            activity.statusView.setText(values[1]);

        }

    }

    /**
     * With scanFolder false the method returns at the first plain file it meets in a folder, after
     * checking that file.
     */
    public void scanFolderRecursively(File folder, boolean scanFolder) {
        // Checked once per folder entered, so an inactive activity stops the walk at the next
        // folder, not mid-folder.
        if (!activity.isActive) {
            return;
        }
        publishProgress("1", folder.getPath());
        File[] files = folder.listFiles();
        // 目录不可读时 listFiles 返回 null
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File temp = files[i];

            if (temp.isFile()) {
                // Compares the last fileExtension.length() characters, lowercased, with
                // fileExtension, so an upper-case file name still matches a lower-case extension.
                if (temp.getPath()
                        .substring(
                                temp.getPath().length()
                                        - activity.fileExtension.length())
                        .toLowerCase().equals(activity.fileExtension)) {
                    // The list add and adapter refresh happen through progress code "0", on the UI thread.
                    publishProgress("0", temp.getPath());
                }
                if (!scanFolder) {// 如果不递归
                    return;
                }

            } else if (temp.isDirectory()) {

                // Skips any directory whose path contains "/.", which excludes hidden folders and
                // everything beneath them.
                if (temp.getPath().indexOf("/.") == -1) {

                    scanFolderRecursively(temp, scanFolder);
                }
            }
        }
    }

}
