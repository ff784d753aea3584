/*
 * On tap, closes the recycle screen's menu popup and passes the ids it returns to the screen's
 * confirmDelete prompt.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import java.util.ArrayList;

class RecycleMoveClickListener implements View.OnClickListener {

    final AdvanceGroupRecycleActivity activity;

    RecycleMoveClickListener(AdvanceGroupRecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList ids = activity.dismissMenuPopup();
        activity.confirmDelete(ids);
    }
}
