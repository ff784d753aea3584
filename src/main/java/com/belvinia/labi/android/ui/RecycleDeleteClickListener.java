/*
 * On tap, closes the recycle screen's menu popup, takes the selected ids it returns, and asks the
 * screen to confirm a batch delete of them.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import java.util.ArrayList;

class RecycleDeleteClickListener implements View.OnClickListener {

    final AdvanceGroupRecycleActivity activity;

    RecycleDeleteClickListener(AdvanceGroupRecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList ids = activity.dismissMenuPopup();
        activity.confirmBatchDelete(ids);
    }
}
