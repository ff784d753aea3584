/*
 * Click handler for the clear button that empties the search box, hides the button, and resets the
 * shared contact search state.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.contact.ContactSyncManager;

class InvitesMemberClearSearchListener implements View.OnClickListener {

    final InvitesMemberActivity activity;
    
    InvitesMemberClearSearchListener(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
        activity.clearButton.setVisibility(View.GONE);
        // With tabIndex 1 the adapter reads synced contacts instead of search results, so emptying
        // the results and resetting the keyword and page to 1 leaves nothing stale.
        activity.tabIndex = 1;
        activity.memberAdapter.notifyDataSetChanged();
        ContactSyncManager.getInstance().getSearchResults().clear();
        ContactSyncManager.getInstance().setSearchKeyword("");
        ContactSyncManager.getInstance().setSearchPage(1);
    }
    
}
