/*
 * Toggles a call-log row's selection when it is tapped, and keeps the activity's pendingItems in
 * step with the rows marked valid. The byContact branch of the start button passes that same
 * collection to startRestoreSync.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.sync.calllog.SyncItem;

class RestoreCalllogItemClickListener implements AdapterView.OnItemClickListener {

    final RestoreCalllogActivity activity;

    RestoreCalllogItemClickListener(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes callLogs directly, because CalllogListAdapter builds its rows from that
        // list in the same order.
        SyncItem item = (SyncItem) activity.callLogs.get(position);
        // Flips the row's selection and adds or removes its number in pendingItems to match.
        item.setValid(!item.getValid());
        if (item.getValid()) {
            activity.pendingItems.add(item.getNumber());
        } else {
            activity.pendingItems.remove(item.getNumber());
        }
    }
}
