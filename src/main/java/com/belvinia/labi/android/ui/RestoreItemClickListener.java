/*
 * Toggles the selection of a conversation row in the restore list. position indexes loadedContacts
 * directly, the same list that RestoreMessageAdapter draws from. The handler tracks the selected
 * phone numbers and a running message total in the activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.sync.sms.SmsItem;

class RestoreItemClickListener implements AdapterView.OnItemClickListener {

    final RestoreMessageActivity activity;

    RestoreItemClickListener(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // toggle the item's flag, then add its number to the checked list
        // or remove it from the checked list
        SmsItem contactItem = (SmsItem) activity.loadedContacts.get(position);
        contactItem.setFlagged(!contactItem.isFlagged());
        if(contactItem.isFlagged()){
            activity.selectedContacts.add(contactItem.getPnum());
            // selectedContactIndex sums the message counts of the selected rows: selecting a row
            // with 3 messages adds 3, and deselecting it subtracts 3.
            activity.selectedContactIndex+=contactItem.getTotalCount();
        }else{
            activity.selectedContacts.remove(contactItem.getPnum());
            activity.selectedContactIndex-=contactItem.getTotalCount();
        }
    }
}
