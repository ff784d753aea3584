/*
 * Starts an SMS restore. On API 19 and above it first asks the user to make this app the default
 * SMS app when another package holds that role.
 */
package com.belvinia.labi.android.ui;

import android.provider.Telephony;
import android.view.View;

import com.belvinia.labi.android.utility.DeviceInfo;

/**
 * 点击设置成默认短信提示窗口处理
 */
class DefaultSmsCheckListener implements View.OnClickListener{

    final RestoreMessageActivity activity;

    DefaultSmsCheckListener(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Below API 19 there is no default SMS package to check, so the restore starts
            // directly. A null package name on either side also skips the prompt.
            if(DeviceInfo.getSdkVersion() >= 19){
                String defaltPkName = Telephony.Sms.getDefaultSmsPackage(activity);
                String packageName = LaBiApp.getInstance().getPackageName();
                if(defaltPkName != null && packageName != null && !defaltPkName.equals(packageName)){
                    activity.showConfirmDialog();
                }else{
                    activity.startRestoreByMode();
                }
            }else{
                activity.startRestoreByMode();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
