/*
 * Opens the notice list on click. When unread plus notify counts total zero or less, it also shows
 * a short empty-list toast.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.NotificationCenter;

class NoticeClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    NoticeClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // The count is taken before launching, so the toast reflects the state at the moment of
        // the click.
        int count = NotificationCenter.getInstance(owner.context).getUnreadCount()
                + NotificationCenter.getInstance(owner.context).getNotifyCount();
        Intent i = new Intent();
        i.setClass(owner.context, NoticeActivity.class);
        owner.startActivity(i);
        if (count <= 0)
            Toast.makeText(owner.context, R.string.empty_list_notification, Toast.LENGTH_SHORT).show();
    }
}
