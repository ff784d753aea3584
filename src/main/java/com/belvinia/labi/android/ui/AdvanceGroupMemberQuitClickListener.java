/*
 * Handles the quit button on the member card. It checks the card's matched member, and only when
 * one is present and its status is not "2" does it show a confirm dialog. Confirming runs
 * AdvanceGroupMemberQuitConfirmListener, which shows progress and makes the team call. Cancelling
 * runs an empty listener. Nothing is sent before the user confirms.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

class AdvanceGroupMemberQuitClickListener
  implements View.OnClickListener
{
  final AdvanceGroupMemberCardActivity activity;
  
  AdvanceGroupMemberQuitClickListener(AdvanceGroupMemberCardActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Without a matched member only a toast is shown. A status "2" member cannot be operated on.
    // Otherwise the confirm dialog is shown first.
    if (this.activity.matchedMember != null)
    {
      // getStatus() must be non-null, because equals is called on it.
      if (this.activity.matchedMember.getStatus().equals("2"))
      {
        Toast.makeText(this.activity, R.string.manage_member_hadinvited_can_notoperator, Toast.LENGTH_LONG).show();
      }
      else
      {
        // Both dialog listeners receive this object and reach the card activity through its
        // activity field.
        new LaBiAlertDialog.Builder(this.activity).setTitle(R.string.hint).setMessage(PushOpener.getString(R.string.isConfirmexit_group)).setPositiveButton(R.string.dialog_confirm, new AdvanceGroupMemberQuitConfirmListener(this)).setNegativeButton(R.string.dialog_cancel, new AdvanceGroupMemberCancelClickListener(this)).show();
      }
    }
    else {
      Toast.makeText(this.activity, R.string.info_non_group_opt, Toast.LENGTH_LONG).show();
    }
  }
}
