/*
 * Toggles a folder's selection. The item's checked flag and the activity's selectedPaths change
 * together so they stay in step, then the adapter rebinds rows to redraw the check mark.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PicPathItemClickListener implements View.OnClickListener {
    final PicPathAdapter adapter;
    final PicItem item;

    PicPathItemClickListener(PicPathAdapter adapter, PicItem item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if(this.item.checked) {
            this.adapter.activity.selectedPaths.remove(this.item.getPath());
            this.item.setChecked(false);
        }
        else {
            this.item.setChecked(true);
            this.adapter.activity.selectedPaths.add(this.item.getPath());
        }

        // Rebinding the rows lets getView redraw the check mark from item.checked.
        this.adapter.notifyDataSetChanged();
    }
}
