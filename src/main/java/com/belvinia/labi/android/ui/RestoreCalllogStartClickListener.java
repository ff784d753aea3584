/*
 * Start button listener that launches a call-log restore according to the activity's mode: by
 * count, by contact or by days. Count and days modes first check that the chosen option is not the
 * "N" placeholder and show a prompt if it is. Otherwise the screen finishes and startRestoreSync
 * is called with mode code 1, 0 or 2 and the parsed number.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import com.belvinia.labi.android.R;

class RestoreCalllogStartClickListener implements View.OnClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogStartClickListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // mode must not be null, and any value other than the three listed does nothing.
        if (activity.mode.equals("byCount")) {
            if (activity.countOptions[activity.countIndex].equals("N")) {
                Toast.makeText(activity, R.string.restore_input_count, Toast.LENGTH_LONG).show();
            } else {
                // The screen finishes before startRestoreSync runs; the call still uses this activity
                // object.
                activity.finish();
                // The option must hold a decimal integer, e.g. "50" gives a count of 50; anything
                // else throws NumberFormatException.
                int count = Integer.parseInt(activity.countOptions[activity.countIndex]);
                ArrayList<String> types = new ArrayList<String>();
                // Count mode sends type codes 1, 2 and 3, while days mode sends an empty list.
                types.add("1");
                types.add("2");
                types.add("3");
                activity.startRestoreSync(types, 1, count, 0);
            }
        } else if (activity.mode.equals("byContact")) {
            activity.finish();
            // Contact mode restores the activity's pendingItems, with count and days both zero.
            activity.startRestoreSync(activity.pendingItems, 0, 0, 0);
        } else if (activity.mode.equals("byDays")) {
            if (activity.dayOptions[activity.daysIndex].equals("N")) {
                Toast.makeText(activity, R.string.restore_input_days, Toast.LENGTH_LONG).show();
            } else {
                activity.finish();
                int days = Integer.parseInt(activity.dayOptions[activity.daysIndex]);
                ArrayList<String> types = new ArrayList<String>();
                activity.startRestoreSync(types, 2, 0, days);
            }
        }
    }
}
