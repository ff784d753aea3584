/*
 * Handles event 1039 for the profile screen. message.obj carries an Integer where 1 counts as
 * success, and a success toast appears only when arg1 is also 14. Any other value shows the
 * failure toast. In every case the progress dialog is dismissed and the activity closed.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class PersonInfoMessageHandler extends BaseMessageHandler {
    final SetPersonInfoActivity activity;

    PersonInfoMessageHandler(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onEvent1039(Message message) {
        // obj must be an Integer; a null or other type throws here.
        if(((Integer)message.obj).intValue() == 1) {
            if(message.arg1 == 14) {
                Toast.makeText(this.activity, R.string.person_info_updated, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this.activity, R.string.person_info_update_failed, Toast.LENGTH_LONG).show();
        }

        // The dialog may not exist yet, hence the null check.
        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }

        this.activity.finish();
    }
}
