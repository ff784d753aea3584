/*
 * Handles the merge-selected button: closes the merge dialog and, from the activity stored by
 * showMergeDialog, starts SelectContactsActivity for a result with request code 0.
 */
package com.belvinia.labi.android.utility;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.ui.SelectContactsActivity;

final class SelectContactsClickListener implements View.OnClickListener
{
    

    public SelectContactsClickListener()
    {
        super();
    }

    @Override
    public void onClick(View view)
    {
        ContactMergeDialog.dialog.dismiss();//关闭弹出框
        Intent intent = new Intent();
        intent.setClass(ContactMergeDialog.activity, SelectContactsActivity.class);
        ContactMergeDialog.activity.startActivityForResult(intent, 0);
        
    }
}
