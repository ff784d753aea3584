/*
 * Writes the picked choice text into the edit box held by the picker listener that created it; the
 * index is ignored.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.card.SelectionListener;

class SelectionTextCallback implements SelectionListener {
    final ShowPickerClickListener owner;

    SelectionTextCallback(ShowPickerClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSelect(String text, int which) {
        this.owner.editText.setSelectionText(text);
    }
}
