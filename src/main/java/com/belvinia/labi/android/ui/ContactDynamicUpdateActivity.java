package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.feed.FeedItem;
import com.belvinia.labi.android.push.feed.FeedUtils;
import com.belvinia.labi.android.ui.widget.DynamicItem;

/**
 * One feed item with a pending contact change, handed over through LaBiApp.getPushConfig(). The
 * button sends the change to the server (FeedUtils.syncFeedItem) and answers RESULT_OK once it
 * was taken.
 */
public class ContactDynamicUpdateActivity extends LabiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contact_dynamic);
		final FeedItem feedItem = LaBiApp.getPushConfig();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new DynamicItem(this, feedItem));
		final Button updateButton = new Button(this);
		updateButton.setText(R.string.ContactsUpdatePositive);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateButton.setEnabled(false);
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						return new FeedUtils().syncFeedItem(feedItem);
					}

					@Override
					protected void onPostExecute(String result) {
						if ("OK".equals(result)) {
							setResult(RESULT_OK);
							finish();
						} else {
							updateButton.setEnabled(true);
							Toast.makeText(ContactDynamicUpdateActivity.this, R.string.operation_failed_retry,
									Toast.LENGTH_LONG).show();
						}
					}
				}.execute();
			}
		});
		root.addView(updateButton);
		setContentView(root);
	}
}
