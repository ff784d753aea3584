/*
 * Row click handler that ends the contact picker by returning the chosen contact's local id to the
 * calling activity under the "luid" extra.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.team.ContactFilter;

class ContactPickClickListener implements View.OnClickListener {

    final SelectContactsAdapter adapter;
    final ContactFilter contact;

    ContactPickClickListener(SelectContactsAdapter adapter, ContactFilter contact){
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("luid", contact.entity.getLocalId());
        // The result must be set before finish so that the caller receives RESULT_OK together with
        // the id.
        adapter.activity.setResult(Activity.RESULT_OK, i);
        adapter.activity.finish();
    }
}
