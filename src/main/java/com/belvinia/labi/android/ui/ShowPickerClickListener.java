/*
 * Opens a choice dialog titled with the field title at the stored position and listing the stored
 * items. The chosen text is written back into the captured edit box through SelectionTextCallback.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.ui.widget.LabiEditText;

class ShowPickerClickListener implements View.OnClickListener {
    /**
     * Read by SelectionTextCallback when a choice is made.
     */
    final LabiEditText editText;
    final SetPersonInfoActivity activity;
    final String[] items;
    final int position;

    ShowPickerClickListener(SetPersonInfoActivity activity, int position, String[] items, LabiEditText editText) {
        super();
        this.activity = activity;
        this.position = position;
        this.items = items;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        this.activity.showChoiceDialog(this.activity.getFieldTitle(this.position), this.items, new SelectionTextCallback(this));
    }
}
