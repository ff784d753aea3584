/*
 * Text watcher on the invite search box. On the local tab each edit reloads members filtered by
 * the new text. On other tabs it only shows the clear button while text is present and hides it
 * when the box is empty, leaving searching to the search key.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InvitesMemberSearchWatcher implements TextWatcher {

    final InvitesMemberActivity activity;
    
    InvitesMemberSearchWatcher(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (activity.currentTab.equals("local")) {
            activity.loadMembers(s.toString());
        } else {
            if (s.length() > 0) {
                activity.clearButton.setVisibility(View.VISIBLE);
            } else {
                activity.clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
}
