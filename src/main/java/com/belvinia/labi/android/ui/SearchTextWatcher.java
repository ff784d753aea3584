package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches a search box and shows its clear button only while the box holds text.
 */
class SearchTextWatcher implements TextWatcher {

    LaBiContactSyncActivity contactSyncActivity;
    AdvanceGroupContactsActivity groupContactsActivity;
    SelectContactsActivity selectContactsActivity;

    SearchTextWatcher(LaBiContactSyncActivity activity) {
        this.contactSyncActivity = activity;
    }

    SearchTextWatcher(AdvanceGroupContactsActivity activity) {
        this.groupContactsActivity = activity;
    }

    /** The contact picker reloads its list filtered by the text on each edit. */
    SearchTextWatcher(SelectContactsActivity activity) {
        this.selectContactsActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (contactSyncActivity != null) {
            contactSyncActivity.searchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (groupContactsActivity != null) {
            groupContactsActivity.clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        if (selectContactsActivity != null) {
            selectContactsActivity.loadContacts(s.toString());
        }
    }
}
