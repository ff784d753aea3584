/*
 * Limits the bind screen's phone input length. beforeTextChanged records the text, and
 * afterTextChanged, when that recorded text is longer than 11, shows a limit toast and removes the
 * character just before the cursor.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class BindPhoneTextWatcher implements TextWatcher {

    final BindActivity activity;
    private CharSequence previousText;
    private int selectionStart;
    private int selectionEnd;

    BindPhoneTextWatcher(BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.phoneInput.getSelectionStart();
        selectionEnd = activity.phoneInput.getSelectionEnd();
        if(previousText.length() > 11) {
            Toast.makeText(activity, PushOpener.getString(R.string.edit_limit), Toast.LENGTH_SHORT).show();
            // Deletes from one before the selection start up to the selection end. For example, a
            // collapsed cursor at 12 removes the range 11 to 12, the single character before it.
            s.delete(selectionStart - 1, selectionEnd);
            // The position is saved before setText replaces the content, so that setSelection can
            // place the cursor again afterwards.
            int tempSelection = selectionStart;
            activity.phoneInput.setText(s);
            activity.phoneInput.setSelection(tempSelection);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
