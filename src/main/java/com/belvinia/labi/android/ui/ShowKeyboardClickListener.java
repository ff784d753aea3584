/*
 * Makes the name field editable and opens the keyboard on click: text input type, focus by key and
 * touch, a focus request, then showSoftInput.
 */
package com.belvinia.labi.android.ui;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;

    ShowKeyboardClickListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
        this.activity.nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.activity.nameEdit.setFocusable(true);
        this.activity.nameEdit.setFocusableInTouchMode(true);
        this.activity.nameEdit.requestFocus();
        // Focus is requested first because showSoftInput acts on the view that holds input focus;
        // flag 0 adds no options.
        inputManager.showSoftInput(((View)this.activity.nameEdit), 0);
    }
}
