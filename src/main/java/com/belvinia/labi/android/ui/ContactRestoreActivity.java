package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.analytics.Analytics;

/**
 * Confirms restoring the cloud contacts to the phone. OK queues the contact restore event (type
 * 256, the same one LaBiContactSyncActivity posts) and closes; cancel only closes.
 */
public class ContactRestoreActivity extends LabiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tab_contact_menu_restore);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(R.string.tab_contact_menu_restore);
        layout.addView(message);

        Button okButton = new Button(this);
        okButton.setText(R.string.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.trackEvent("contact_recovery", "start", "manual");
                SyncScheduler.postRestEvent(256, null);
                finish();
            }
        });
        layout.addView(okButton);

        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(cancelButton);

        setContentView(layout);
    }
}
