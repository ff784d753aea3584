/*
 * A dialog click handler whose onClick does nothing; it only keeps a reference to the quit click
 * listener that created it.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

class AdvanceGroupMemberCancelClickListener
  implements DialogInterface.OnClickListener
{
  final AdvanceGroupMemberQuitClickListener parent;
  
  AdvanceGroupMemberCancelClickListener(AdvanceGroupMemberQuitClickListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
