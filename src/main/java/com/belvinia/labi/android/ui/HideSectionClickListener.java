/*
 * Hides the wheel picker layout without copying its value, so the birthday field keeps its earlier
 * text.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class HideSectionClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;

    HideSectionClickListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.wheelLayout.setVisibility(View.GONE);
    }
}
