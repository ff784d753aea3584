/*
 * Clears the search box and returns the contact list to its non-search view. The search button is
 * hidden and syncMode is set to 1, so the adapter reads synced contacts again. The shared
 * manager's results, keyword and page are then reset to empty and page 1.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.contact.ContactSyncManager;

class ContactSyncClearSearchListener implements View.OnClickListener {
   final LaBiContactSyncActivity activity;

   ContactSyncClearSearchListener(LaBiContactSyncActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      activity.searchEdit.setText("");
      activity.searchButton.setVisibility(View.GONE);
      activity.syncMode = 1;
      activity.contactAdapter.notifyDataSetChanged();
      
      ContactSyncManager.getInstance().getSearchResults().clear();
      ContactSyncManager.getInstance().setSearchKeyword("");
      ContactSyncManager.getInstance().setSearchPage(1);
   }
}
