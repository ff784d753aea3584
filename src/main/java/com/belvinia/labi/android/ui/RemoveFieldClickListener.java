/*
 * Click handler that removes one edit field from the activity's nickname layout. Each instance is
 * bound at construction to its own field, so a tap removes only that row.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.ui.widget.LabiEditText;

class RemoveFieldClickListener implements View.OnClickListener {

    final SetPersonInfoActivity activity;
    final LabiEditText editText;

    RemoveFieldClickListener(
            SetPersonInfoActivity activity,
            LabiEditText editText
    ){
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        // Removes this row's edit field from the nickname layout.
        activity.nicknameLayout.removeView(editText);
    }
}
