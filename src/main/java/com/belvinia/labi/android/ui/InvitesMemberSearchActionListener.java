/*
 * Search-key handler for the invite screen. A search action with no key event either starts a
 * cloud search on the typed keyword or, when the text is blank, resets the search state back to
 * synced contacts. It always returns true, so the editor treats every action as handled.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;

class InvitesMemberSearchActionListener implements TextView.OnEditorActionListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberSearchActionListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // For non-empty text it shows a search progress dialog and stores the keyword and
                // page 1 in the manager before searchContacts("1") runs.
                if (!TextUtils.isEmpty(activity.searchInput.getText().toString())) {
                    activity.showProgress(R.string.ALERT_DIALOG_TITLE_SEARCH);
                    ContactSyncManager.getInstance().setSearchKeyword(activity.searchInput.getText().toString());
                    ContactSyncManager.getInstance().setSearchPage(1);
                    ContactSyncManager.getInstance().searchContacts("1");
                } else {
                    // For blank text it applies the same reset as the clear button; tabIndex 1
                    // makes the adapter show synced contacts again.
                    activity.tabIndex = 1;
                    activity.memberAdapter.notifyDataSetChanged();
                    ContactSyncManager.getInstance().getSearchResults().clear();
                    ContactSyncManager.getInstance().setSearchKeyword("");
                    ContactSyncManager.getInstance().setSearchPage(1);
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(activity.searchInput.getText().toString())) {
                }
            }
        }
        return true; // consume.
    }
    
}
