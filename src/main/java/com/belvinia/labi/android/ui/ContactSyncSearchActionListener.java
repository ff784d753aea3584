/*
 * Runs a contact search from the soft keyboard's search action. A non-empty query shows a progress
 * indicator, stores the keyword in the shared manager, resets to page 1 and starts a search for
 * page "1". An empty query instead drops back to syncMode 1 and clears the stored results, keyword
 * and page.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belvinia.labi.android.sync.contact.ContactSyncManager;

class ContactSyncSearchActionListener implements TextView.OnEditorActionListener {
   final LaBiContactSyncActivity activity;

   ContactSyncSearchActionListener(LaBiContactSyncActivity activity) {
      this.activity = activity;
   }

   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // A null event means the call came from the editor action rather than a hardware key, and
      // only this path changes any state.
      if (event == null) {
         if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
               activity.showProgress(R.string.searching_now);
               ContactSyncManager.getInstance().setSearchKeyword(
                     activity.searchEdit.getText().toString());
               ContactSyncManager.getInstance().setSearchPage(1);
               ContactSyncManager.getInstance().searchContacts("1");
            } else {
               activity.syncMode = 1;
               activity.contactAdapter.notifyDataSetChanged();
               ContactSyncManager.getInstance().getSearchResults().clear();
               ContactSyncManager.getInstance().setSearchKeyword("");
               ContactSyncManager.getInstance().setSearchPage(1);
            }
         }
      } else if (event.getAction() == KeyEvent.ACTION_UP) {
         if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
               // key-up events trigger no search
            }
         }
      }
      // Returns true for every action and key event, so the editor never applies its own default
      // handling.
      return true;
   }
}
