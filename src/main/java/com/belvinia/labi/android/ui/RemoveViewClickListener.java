/*
 * On click, removes its captured edit box from the activity's label container; the clicked view
 * itself is ignored.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.ui.widget.LabiEditText;

class RemoveViewClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;
    final LabiEditText text;

    RemoveViewClickListener(SetPersonInfoActivity activity, LabiEditText text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        this.activity.labelLayout.removeView(((View)this.text));
    }
}
