/*
 * On click, removes its captured edit box from the activity's website container; the clicked view
 * itself is ignored.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.ui.widget.LabiEditText;

class RemoveRowClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;
    final LabiEditText text;

    RemoveRowClickListener(SetPersonInfoActivity activity, LabiEditText text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        this.activity.websiteLayout.removeView(((View)this.text));
    }
}
