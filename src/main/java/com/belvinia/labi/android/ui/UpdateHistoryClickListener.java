/*
 * Merge button handler for an update-history row. It rebuilds the history's previousContact from
 * the row's group through applyContactField and closes the menu popup. It then either asks
 * TeamManager to sync the member, or opens the merge dialog comparing the team's current contact
 * with the rebuilt one.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.team.MemberGroup;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.ContactMergeDialog;

class UpdateHistoryClickListener implements View.OnClickListener {
   final UpdateHistoryAdapter adapter;
   final String type;
   final String key;
   final MemberGroup item;

   UpdateHistoryClickListener(UpdateHistoryAdapter adapter, String type, String key, MemberGroup item) {
      this.adapter = adapter;
      this.type = type;
      this.key = key;
      this.item = item;
   }

   public void onClick(View view) {
      adapter.history.previousContact = new Contact();
      adapter.history.previousContact = adapter.history.applyContactField(this.type, this.key, this.item, adapter.history.previousContact);
      adapter.history.loaded = true;
      adapter.history.dismissMenuPopup();
      if(TeamManager.getInstance().getTeamMap().get(adapter.history.guid) != null) {
         adapter.history.currentContact = (Contact)TeamManager.getInstance().getTeamMap().get(adapter.history.guid);

         long time = adapter.history.updateTime;
         // updateTime is in milliseconds and is compared in seconds against refId. For example,
         // updateTime 5000 gives 5: that syncs if refId is 4, and shows the merge dialog if refId
         // is 5 or more, or null.
         long updateSeconds =  time / 1000L;
         if(adapter.history.currentContact.getRefId() != null && updateSeconds > adapter.history.currentContact.getRefId()) {
            TeamManager.getInstance().syncWithContext(adapter.history.groupGuid, adapter.history.guid, adapter.history);
         } else if(adapter.history.loaded) {
            ContactMergeDialog.showMergeDialog(adapter.history, adapter.history.currentContact, adapter.history.previousContact, adapter.history.updateDialog);
         } else {
            ContactMergeDialog.showMergeDialog(adapter.history, adapter.history.currentContact, adapter.history.draftContact, adapter.history.updateDialog);
         }
      } else {
         // A member missing from the team map is always synced instead of merged.
         TeamManager.getInstance().syncWithContext(adapter.history.groupGuid, adapter.history.guid, adapter.history);
      }

   }
}
