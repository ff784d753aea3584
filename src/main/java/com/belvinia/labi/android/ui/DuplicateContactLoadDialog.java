/*
 * Progress dialog for the duplicate-loading task. Its empty onBackPressed stops the back key from
 * dismissing it while the search runs.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

class DuplicateContactLoadDialog extends MyProgressDialog {
    final DuplicateContactLoadTask loadTask;

    DuplicateContactLoadDialog(DuplicateContactLoadTask loadTask, Context context) {
        super(context);

        this.loadTask = loadTask;
    }

    @Override
    public void onBackPressed() {
    }
}
