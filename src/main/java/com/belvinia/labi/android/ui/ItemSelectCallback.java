/*
 * Handles the choice of a field type from the add-field list. The chosen title maps through
 * CardResourceMap to a type id. In that type's container, an empty last edit box gets focus;
 * otherwise a new box is added and focused.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.belvinia.labi.android.push.card.CardResourceMap;
import com.belvinia.labi.android.push.card.SelectionListener;
import com.belvinia.labi.android.ui.widget.LabiEditText;

class ItemSelectCallback implements SelectionListener {
    final SetPersonInfoActivity activity;
    final String[] items;

    ItemSelectCallback(SetPersonInfoActivity activity, String[] items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onSelect(String title, int which) {
        // The title argument is overwritten by the item at which, so the items array decides the
        // title.
        title = this.items[which];
        // Unboxing throws NullPointerException when the title has no entry in the map.
        int typeId = ((Integer) CardResourceMap.typeIdByTitle.get(title)).intValue();
        LinearLayout layout = this.activity.getFieldContainer(typeId);
        // A type with no container leaves the screen unchanged.
        if(layout != null) {
            LabiEditText editText = this.activity.lastEditText(layout);
            if(editText != null) {
                // An empty last box is reused rather than adding a second blank one.
                if(TextUtils.isEmpty(editText.getText())) {
                    editText.requestFocus();
                }
                else {
                    editText = this.activity.createFieldEdit(typeId);
                    layout.addView(editText);
                    editText.requestFocus();
                }
            }
            else {
                // An empty container gets its first box for this type.
                editText = this.activity.createFieldEdit(typeId);
                layout.addView(editText);
                editText.requestFocus();
            }
        }
    }
}
