package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * The title bar's left area: like Back, it leaves the screen, first asking to upload the edited
 * profile when anything changed.
 */
class SavePersonInfoListener implements View.OnClickListener{

    final SetPersonInfoActivity activity;

    SavePersonInfoListener(SetPersonInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkChangesAndExit();
    }
}
