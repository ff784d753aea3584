/*
 * Dismisses the wheel picker by hiding its layout; the birthday text stays unchanged.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;

    HideViewClickListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.wheelLayout.setVisibility(View.GONE);
    }
}
