/*
 * Handles the delete control beside a profile field: the clicked view carries its edit box as its
 * tag and its id as the field type, and the type picks the field container from the activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.belvinia.labi.android.ui.widget.LabiEditText;

class ClearOrRemoveClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;

    ClearOrRemoveClickListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        LabiEditText editText = ((LabiEditText)view.getTag());
        int typeId = view.getId();
        LinearLayout layout = this.activity.getFieldContainer(typeId);
        // The last field of a type is cleared rather than removed, except for types 61 and 1
        if(layout.getChildCount() <= 1 && (typeId != 61) && typeId != 1) {
            // Example: a type 3 container holding one box keeps it and only empties its text.
            editText.setText("");
        }
        else {
            // Types 61 and 1 take this branch even for their last box, so their container can
            // become empty.
            layout.removeView(((View)editText));
        }
    }
}
