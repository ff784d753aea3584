/*
 * Shows the photo download error passed in the "notifyMsg" extra inside an editable text field
 * under the shared custom title bar. The title reads as a photo download error. A "contact us"
 * action on the right of the header hands the same message to FeedbackClickListener. The back area
 * closes the screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class LaBiPhotoErrorActivity extends LabiActivity{

	private Intent intent;
	private EditText messageEdit;
	private LinearLayout backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; the setFeatureInt call further down depends on it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.photo_error_layout);
		
		this.messageEdit =(EditText)findViewById(R.id.photo_edittext);
		
		this.intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The same message fills the text field and is handed to the feedback listener below.
		String notifyMsg = bundle.getString("notifyMsg");

		this.messageEdit.setText(notifyMsg);
		// Link detection covers web, email, phone and map patterns in the message text.
		this.messageEdit.setAutoLinkMask(Linkify.ALL);
		
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);
		TextView titleText=(TextView) this.findViewById(R.id.TitleText);			
		titleText.setText(this.getLocalizedString(R.string.photo_download_error));
		
		
		TextView headerRight = (TextView) this.findViewById(R.id.headerRight);
		headerRight.setVisibility(View.VISIBLE);
		headerRight.setText(this.getLocalizedString(R.string.contact_contact_us));
		// The listener gets the original notifyMsg, not any edits the user makes to the field.
		headerRight.setOnClickListener(new FeedbackClickListener(this, notifyMsg));

		this.backBtn = (LinearLayout) this.findViewById(R.id.BackBtn);
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public String getLocalizedString(int ids) {
		return this.getString(ids);
	}
}
