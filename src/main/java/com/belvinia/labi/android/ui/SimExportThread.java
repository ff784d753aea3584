/*
 * Copies phone contacts to the SIM on a background thread. run first drops every phone entry equal
 * to one already on the SIM, then inserts the rest one by one through the icc/adn provider,
 * updating the shared dialog with a done/total count. The activity's busy flag, set from the
 * dialog, stops the loop early. paused2 records whether the last step succeeded and selects the
 * final message.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Vector;

import com.belvinia.labi.android.sync.contact.PhoneMatchKey;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

class SimExportThread extends Thread {

   final LaBiContactSyncActivity activity;
   
   SimExportThread(LaBiContactSyncActivity activity) {
      this.activity = activity;
   }
   
    /**
     * Returns true when the contact is skipped for a blank name or number, so such entries still
     * count as done. Otherwise, after each failed insert, it drops the last character of the tag
     * and retries while the name still has 5 or more characters. For example, a 7-character name
     * is tried at lengths 7, 6, 5 and 4 before false is returned.
     */
    private boolean exportContact(PhoneMatchKey phone) {
       if (TextUtils.isEmpty(phone.getDisplayName())
            || TextUtils.isEmpty(phone.getNumber())) {
         return true;
      }

      ContentValues values = new ContentValues();
      values.put("tag", phone.getDisplayName());
      values.put("number", phone.getNumber());
      String displayName = phone.getDisplayName();
      // retry with a shorter name until the SIM accepts it
      for (;;) {
         Uri uri = LaBiApp.getInstance().getContentResolver()
               .insert(Uri.parse("content://icc/adn"), values);
         if (uri != null) {
            Log.d("LaBiContactSyncActivity",
                  "insert uri is >>>>>>" + uri.toString());
            // Success needs a non-null Uri that starts with the content scheme; any other result
            // falls through to shortening the name.
            if (uri.toString().startsWith("content://")) {
               return true;
            }
         }
         final int length = displayName.length();
         if (length < 5)
            break;
         displayName = displayName.substring(0, length - 1);
         values.remove("tag");
         values.put("tag", displayName);
      }

      return false;
   }
   
   @Override
   public void run() {
      try {
         // paused2 starts true, so an empty list ends as a success and an immediate cancel ends as
         // a cancel, not a failure.
         activity.paused2 = true;
         activity.pendingAction = 0;
         
         Vector dataList = activity.syncManager.listNamedPhones();
         Vector simList = activity.readSimContacts();
         
         Iterator it = dataList.iterator();
         // Each phone entry is compared with every SIM entry through equals. Matches are removed
         // through the iterator so the outer loop can keep going over the same Vector.
         while (it.hasNext()) {
            PhoneMatchKey dataNode = (PhoneMatchKey)it.next();
            Iterator it2 = simList.iterator();
            while (it2.hasNext()) {
               PhoneMatchKey node = (PhoneMatchKey)it2.next();
               if (dataNode.equals(node)) {
                  it.remove();
                  break;
               }
            }
         }
         activity.recordCount = dataList.size();
         LogUtils.logInfo("LaBiContactSyncActivity", " export count:" + activity.recordCount);
         activity.syncDialog
               .update(activity.getString(R.string.export_sim_contact_total) + activity.pendingAction + "/" + activity.recordCount);

         it = dataList.iterator();
         while (!activity.busy && it.hasNext()) {
            PhoneMatchKey phone = (PhoneMatchKey) it.next();
            LogUtils.logInfo("LaBiContactSyncActivity",
                 "name==" + phone.getDisplayName()
                    + " num ==" + phone.getNumber());
            // A failed insert clears paused2 and ends the loop, leaving that contact and all those
            // after it unexported.
            if (!exportContact(phone)) {
               activity.paused2 = false;
               break;
            }
            activity.pendingAction++;
            activity.syncDialog
                  .update(activity.getString(R.string.export_sim_contact_total) + activity.pendingAction + "/" + activity.recordCount);
            activity.paused2 = true;
         }
         if (!activity.busy) {
            if (activity.paused2) {
               Analytics.trackEvent("contact_simcard_export", "finish", "success");
               activity.syncDialog.showToastAndDis(activity.getString(R.string.export_success));
            } else {
               Analytics.trackEvent("contact_simcard_export", "finish", "failed");
               Analytics.trackEvent("contact_simcard_export", "error", "err_exception");
               activity.syncDialog.showToastAndDis(activity.getString(R.string.export_failed));
            }
         } else {
            Analytics.trackEvent("contact_simcard_export", "finish", "canceled");
            activity.syncDialog.showToastAndDis(activity.getString(R.string.export_canceled));
         }
      } catch (Exception e2) {
         e2.printStackTrace();
         Analytics.trackEvent("contact_simcard_export", "error", "err_exception");
         activity.syncDialog.showToastAndDis(activity.getString(R.string.export_sim_failed));
      }
   }
}
