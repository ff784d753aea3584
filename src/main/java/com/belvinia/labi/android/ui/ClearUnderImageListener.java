/*
 * Dialog button listener that dismisses the dialog and, on the positive button, resets the avatar
 * to the default under-image and flags the activity so the next avatar task clears the avatar
 * instead of uploading a file.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import com.belvinia.labi.android.R;

class ClearUnderImageListener implements DialogInterface.OnClickListener {
    final DialogInterface dialog;
    final PhotoSourceHandler owner;

    ClearUnderImageListener(PhotoSourceHandler owner, DialogInterface dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface clickedDialog, int which) {
        // The stored dialog may be null; it is dismissed for every button.
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

        // -1 is DialogInterface.BUTTON_POSITIVE; any other button only closes the dialog.
        if(which == -1) {
            this.owner.activity.avatarButton.setUnderImage(R.drawable.avatar_default_under);
            this.owner.activity.pendingPick = true;
            this.owner.activity.avatarChanged = true;
        }
    }
}
