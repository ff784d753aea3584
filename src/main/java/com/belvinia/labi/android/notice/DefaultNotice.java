/*
 * Concrete Notice that NoticeListProvider creates for each parsed item; it keeps a reference to
 * that provider and supplies no remote views or intent.
 */
package com.belvinia.labi.android.notice;

import android.content.Intent;
import android.widget.RemoteViews;

class DefaultNotice extends Notice {

    final NoticeListProvider provider;

    DefaultNotice(NoticeListProvider noticeListProvider) {
        provider = noticeListProvider;
    }

    @Override
    public RemoteViews getRemoteViews() {
        return null;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

}
