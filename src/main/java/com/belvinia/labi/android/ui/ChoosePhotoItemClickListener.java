/*
 * Descends into the tapped folder. It makes that folder currentDir, replaces the folders list with
 * its direct subdirectories, shows its path and refreshes the list.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ChoosePhotoItemClickListener implements AdapterView.OnItemClickListener {
    final ChoosePhotoDownloadActivity activity;

    ChoosePhotoItemClickListener(ChoosePhotoDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before the list is cleared, because position indexes the old contents.
        activity.currentDir = (File) activity.folders.get(position);

        if (activity.currentDir != null && activity.currentDir.exists()) {
            activity.folders.clear();

            File[] dirs = activity.currentDir.listFiles();
            // listFiles can return null, for example on an unreadable folder. The loop then adds
            // nothing and the list shows empty.
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                if (dirs[i] != null && dirs[i].isDirectory()) {
                    activity.folders.add(dirs[i]);
                }
            }
            activity.pathText.setText(activity.currentDir.getAbsolutePath());
            ((PhotoFolderAdapter) activity.folderList.getAdapter()).notifyDataSetChanged();
        }
    }
}
