package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * The save button saves the edited profile.
 */
class SavePersonInfoListener implements View.OnClickListener{

    final SetPersonInfoActivity activity;

    SavePersonInfoListener(SetPersonInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveProfile();
    }
}
