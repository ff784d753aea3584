/*
 * Copies SIM contacts into the phone on a background thread. run stores "1" as the SIM import
 * setting, asks the activity to query the SIM into simCursor, and walks the cursor row by row. It
 * skips numbers already known, saves the rest, and updates the shared dialog with a done/total
 * count. The busy flag, raised by the dialog's back key, stops the walk early and selects the
 * cancel message.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PhoneDataUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

class SimImportThread extends Thread {

   final LaBiContactSyncActivity activity;

   SimImportThread(LaBiContactSyncActivity activity) {
      this.activity = activity;
   }

   /**
    * Reads column 0 as the name and column 1 as the number, and ignores rows where either is
    * blank. The name passes through SuffixCode: its path becomes the saved name and its kind
    * becomes the extra type given to buildSyncParams.
    */
   private void importContact(Cursor cursor,
         ContentResolver cr) {
      if (cursor == null)
         return;

      String name = cursor.getString(0);
      String phoneNumber = cursor.getString(1);
      if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNumber)) {
         SuffixCode suffixCode = new SuffixCode(name);
         name = suffixCode.path;
         int extraType = suffixCode.kind;
         boolean isExist = false;
         // A number counts as already present when its min-match form is a key in the activity's
         // cache; with no cache, nothing is skipped.
         if (this.activity.cache != null) {
            String matchKey = PhoneDataUtils
                  .toMinMatchNumber(phoneNumber);
            if (this.activity.cache.containsKey(matchKey)) {
               isExist = true;
               LogUtils.logInfo("LaBiContactSyncActivity",
                     "phoneNumber = " + phoneNumber + " is exist");
            }
         }
         // 如果存在，不导入
         if (isExist == false) {
            String[] params = this.activity.buildSyncParams(
                  phoneNumber, extraType);
            String number = params[0];
            String extra = params[1];
            boolean isOk = this.activity.syncManager.saveContactPhone(
                  name, number, extra);

            LogUtils
                  .logInfo("LaBiContactSyncActivity", "name==" + name
                        + " and phoneNumber = " + number
                        + " insert is " + isOk);

         }
      }
   }

   @Override
   public void run() {
      try {
         LaBiSettings.setSimContactImport("1");
         boolean success = true;
         
         // A failing query is caught here so it ends with the error message instead of the outer
         // exception path.
         try {
            this.activity.querySimContacts();
         } catch (Exception e) {
            e.printStackTrace();
            success = false;
         }
         
         if (success && this.activity.simCursor != null) {
            this.activity.pendingAction = 0;
            this.activity.recordCount = this.activity.simCursor.getCount();
            this.activity.syncDialog.update(this.activity.getString(R.string.import_sim_contact_total)
                  + this.activity.pendingAction + "/" + this.activity.recordCount);
            // The cache is loaded once before the loop, so every row is checked against the same
            // snapshot.
            this.activity.cache = PhoneDataUtils.getAddressNameMap();
            
            while (!this.activity.busy && this.activity.simCursor.moveToNext()) {
               importContact(this.activity.simCursor, 
                     LaBiApp.getInstance().getContentResolver());
               // The counter advances for every row read, including blank and skipped ones, so it
               // can reach recordCount even when fewer contacts were saved.
               ++this.activity.pendingAction;
               this.activity.syncDialog.update(this.activity.getString(R.string.import_sim_contact_total)
                     + this.activity.pendingAction
                     + "/" + this.activity.recordCount);
            }
            
            if (!this.activity.busy) {
               Analytics.trackEvent("contact_simcard_import", "finish", "success");
               this.activity.syncDialog.showToastAndDis(this.activity.getString(R.string.import_success));
            } else {
               Analytics.trackEvent("contact_simcard_import", "finish", "canceled");
               this.activity.syncDialog.showToastAndDis(this.activity.getString(R.string.import_canceled));
            }
         } else {
            final String message = this.activity.getString(R.string.sdcard_error);
            this.activity.syncDialog.showToastAndDis(message);
         }
      } catch (Exception e2) {
         e2.printStackTrace();
         Analytics.trackEvent("contact_simcard_import", "error", "err_exception");
         this.activity.syncDialog.showToastAndDis(this.activity.getString(R.string.import_canceled));
      }
   }
}
