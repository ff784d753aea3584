/*
 * Row holder for the file list: bind reads the File at a position in the activity's vcards list
 * and displays its name and modification time.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.ui.widget.HorizontalDualbutton;
import com.belvinia.labi.android.utility.FormatUtils;

import java.io.File;

class FileItemHolder {
    /**
     * Assigned outside this class; it must be set before bind is called.
     */
    HorizontalDualbutton itemView;

    final ImportFromSDActivity activity;

    File currentFile;

    FileItemHolder(ImportFromSDActivity activity) {
        this.activity = activity;
    }

    public void bind(int position){

        currentFile = (File) activity.vcards.get(position);

        itemView.setTitle(currentFile.getName());
        itemView.setLabel(FormatUtils.formatDateMinutesNullable(currentFile
                .lastModified()));
    }
}
