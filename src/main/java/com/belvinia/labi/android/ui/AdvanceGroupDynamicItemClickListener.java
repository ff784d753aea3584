/*
 * Handles a tap on one row of the pending-record list, where the record bound when the row was
 * drawn picks the screen to start. Each branch writes extras onto the adapter's single shared
 * Intent and starts it from the adapter's activity, so this listener and the adapter's
 * openContactList fill the same object. For contact records with more than one contact it hands
 * off to openContactList with the action code. With exactly one contact it builds the card or
 * history launch itself.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.team.MemberRecord;
import com.belvinia.labi.android.team.TeamGroup;

/**
 * Opens a detail screen chosen by the record's type and action. Combinations not listed here do
 * nothing on click.
 */
class AdvanceGroupDynamicItemClickListener
  implements View.OnClickListener
{
  /**
   * Gives access to the shared Intent and to the activity that starts it.
   */
  final AdvanceGroupDynamicAdapter adapter;
  /**
   * Fixed when the row is bound, so the click acts on this record even if the list changes later.
   */
  final MemberRecord entry;
  
  AdvanceGroupDynamicItemClickListener(AdvanceGroupDynamicAdapter adapter, MemberRecord entry)
  {
    this.adapter = adapter;
    this.entry = entry;
  }
  
  @Override
  public void onClick(View view)
  {
    // Join records use the activity's group guid, not the record's own group guid.
    if ((this.entry.getType().equals("1")) && (this.entry.getAction().equals("0")))
    {
      // Only the keys written below are replaced on the shared Intent. Keys set by earlier clicks,
      // such as "guid" or "history_list", stay on it.
      this.adapter.intent.setClass(this.adapter.activity, AdvanceGroupMemberCardActivity.class);
      this.adapter.intent.putExtra("advanceGroupGuid", this.adapter.activity.advanceGroupGuid);
      this.adapter.intent.putExtra("jid", this.entry.getJid());
      this.adapter.intent.putExtra("updatetime", this.entry.getUpdateTime());
      this.adapter.activity.startActivity(this.adapter.intent);
    }
    else if (this.entry.getType().equals("2"))
    {
      // getType() and getAction() must be non-null, because equals is called on them. Action "2"
      // (remove contact) has no branch, so those rows do nothing on click.
      if (this.entry.getAction().equals("0"))
      {
        // More than one contact opens the list screen. Exactly one opens that contact's card. Zero
        // contacts does nothing.
        if (this.entry.getContacts().size() > 1)
        {
          // openContactList reads contact 0 for "history_list", and this branch runs only when at
          // least two contacts exist.
          this.adapter.openContactList(this.entry, "0");
        }
        else if (this.entry.getContacts().size() == 1)
        {
          this.adapter.intent.setClass(this.adapter.activity, AdvanceGroupContactCardActivity.class);
          this.adapter.intent.putExtra("advanceGroupGuid", this.entry.getGroupGuid());
          // The card's "guid" is the first contact's title.
          this.adapter.intent.putExtra("guid", ((TeamGroup)this.entry.getContacts().get(0)).getTitle());
          this.adapter.intent.putExtra("updatetime", this.entry.getUpdateTime());
          this.adapter.activity.startActivity(this.adapter.intent);
        }
      }
      else if (this.entry.getAction().equals("1"))
      {
        if (this.entry.getContacts().size() > 1)
        {
          this.adapter.openContactList(this.entry, "1");
        }
        else if (this.entry.getContacts().size() == 1)
        {
          // A single updated contact opens its update history, with its items and subject.
          this.adapter.intent.setClass(this.adapter.activity, AdvanceContactUpdateHistory.class);
          // The history screen gets the contact's subject and its items list, the same list
          // openContactList sends as "history_list".
          this.adapter.intent.putExtra("contact_updataName", ((TeamGroup)this.entry.getContacts().get(0)).getSubject());
          this.adapter.intent.putExtra("history_list", ((TeamGroup)this.entry.getContacts().get(0)).getItems());
          this.adapter.intent.putExtra("advanceGroupGuid", this.entry.getGroupGuid());
          this.adapter.intent.putExtra("updatetime", this.entry.getUpdateTime());
          this.adapter.intent.putExtra("guid", ((TeamGroup)this.entry.getContacts().get(0)).getTitle());
          this.adapter.activity.startActivity(this.adapter.intent);
        }
      }
      else if (this.entry.getAction().equals("3")) {
        if (this.entry.getContacts().size() > 1)
        {
          this.adapter.openContactList(this.entry, "3");
        }
        else if (this.entry.getContacts().size() == 1)
        {
          // Action "3" with one contact opens the same card as action "0", with the same three
          // keys.
          this.adapter.intent.setClass(this.adapter.activity, AdvanceGroupContactCardActivity.class);
          this.adapter.intent.putExtra("advanceGroupGuid", this.entry.getGroupGuid());
          this.adapter.intent.putExtra("updatetime", this.entry.getUpdateTime());
          this.adapter.intent.putExtra("guid", ((TeamGroup)this.entry.getContacts().get(0)).getTitle());
          this.adapter.activity.startActivity(this.adapter.intent);
        }
      }
    }
    else if (this.entry.getType().equals("4"))
    {
      // Type "4" opens the member card for any action, though the row text is set only for action
      // "1".
      this.adapter.intent.setClass(this.adapter.activity, AdvanceGroupMemberCardActivity.class);
      // "jid" and "updatetime" come from the record, and the group guid comes from the activity.
      this.adapter.intent.putExtra("jid", this.entry.getJid());
      this.adapter.intent.putExtra("updatetime", this.entry.getUpdateTime());
      this.adapter.intent.putExtra("advanceGroupGuid", this.adapter.activity.advanceGroupGuid);
      this.adapter.activity.startActivity(this.adapter.intent);
    }
  }
}
