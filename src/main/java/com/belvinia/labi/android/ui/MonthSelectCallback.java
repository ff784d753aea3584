/*
 * Final step of DateChoiceDialog: joins the stored year and the picked month as "year-month" and
 * passes the month's list index on to the dialog's callback.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.card.SelectionListener;

class MonthSelectCallback implements SelectionListener {
    final DateChoiceDialog owner;
    final String year;

    MonthSelectCallback(DateChoiceDialog owner,String year){
        this.owner = owner;
        this.year = year;
    }

    @Override
    public void onSelect(String key, int position) {
        owner.callback.onSelect(year + "-" + key, position);
    }
}
