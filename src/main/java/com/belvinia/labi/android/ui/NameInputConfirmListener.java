/*
 * Handles the confirm button of the password dialog. A non-blank entry is stored scrambled and a
 * server connection starts; a blank entry reopens the dialog with an error toast.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.CipherUtil;

class NameInputConfirmListener implements DialogInterface.OnClickListener {

    final MainPageFragment owner;
    final EditText input;
    final Context context;

    NameInputConfirmListener(MainPageFragment f, EditText et, Context c) {
        owner = f;
        input = et;
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // trim() makes input of only spaces count as empty, so it is rejected.
        String pw = input.getText().toString().trim();
        if (!TextUtils.isEmpty(pw)) {
            // The password is stored scrambled, and the "1" flag is written with it.
            // connectToServer runs only after both are saved.
            LaBiSettings.setPassword(CipherUtil.scrambleString(pw));
            LaBiSettings.setEncryptPw("1");
            owner.connectToServer();
        } else {
            // The dialog is shown again before the toast, so the user is asked until something is
            // entered.
            owner.showPasswordDialog(context);
            Toast.makeText(context, R.string.need_login_error, Toast.LENGTH_LONG).show();
        }

    }

}
