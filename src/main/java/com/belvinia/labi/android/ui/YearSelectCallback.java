/*
 * After a year is picked in DateChoiceDialog, opens the month list for that year by passing the
 * year text on to showMonthDialog.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.card.SelectionListener;

class YearSelectCallback implements SelectionListener {
    final DateChoiceDialog owner;

    YearSelectCallback(DateChoiceDialog owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(String key, int position) {
        owner.showMonthDialog(key);
    }
}
