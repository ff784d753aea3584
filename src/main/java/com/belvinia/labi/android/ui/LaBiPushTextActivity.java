/*
 * Displays one pushed text message, taken from the "notifyMsg" and "createTime" intent extras,
 * with its creation time formatted below it. The text is set with auto-linking, and the custom
 * title gets a copy button that receives the message and a confirm area wired to
 * PushTextFinishListener.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 展示某一条文本信息
 */
public class LaBiPushTextActivity extends LabiActivity {
	private Intent intent;
	private EditText contentEdit;
	private TextView timeView;
	private LinearLayout actionLayout;
	public String getResString(int id) {
		return getString(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// cannot change.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.labi_shared_text);
		contentEdit = (EditText) findViewById(R.id.shared_textview);
		timeView = (TextView) findViewById(R.id.sharedcreate_time);
		intent =getIntent(); 
		// getExtras() must be non-null; a missing createTime reads as 0 and shows the epoch.
		String notifyMsg = intent.getExtras().getString("notifyMsg");
		long createTime = intent.getExtras().getLong("createTime");
		contentEdit.setText(notifyMsg);
		contentEdit.setAutoLinkMask(Linkify.ALL);
		timeView.setText(formatTime(createTime));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title);
		
		final TextView middleTitle = (TextView)findViewById(R.id.middle_title);
		middleTitle.setText(this.getResString(R.string.shared_title));
		TextView confirmButton = (TextView)findViewById(R.id.confirm_icon);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(getResString(R.string.copy));
		confirmButton.setOnClickListener(new CopyTextClickListener(this,notifyMsg)); 
		actionLayout = (LinearLayout) findViewById(R.id.confirm_btn);
		actionLayout.setOnClickListener(new PushTextFinishListener(this));
	}
	/**
	 * 格式化时间戳
	 */
	private CharSequence formatTime(long pushTime){
		  // A 16-digit value is treated as microseconds and cut to milliseconds, e.g.
		  // 1400000000000000 becomes 1400000000000; other lengths are used as milliseconds.
		  if((pushTime+"").length()==16) {
              pushTime=pushTime/1000;
          }
          String dateStatus = "yyyy-MM-dd HH:mm";
          // Formats in the device's default locale and time zone.
          SimpleDateFormat dateformat = new SimpleDateFormat(dateStatus);
          Date date = null;
          String retStr = null;
          try {
              date = new Date(pushTime);
              retStr = dateformat.format(date);
          } catch (Exception ex) {
              ex.printStackTrace();
          }
          // Null when formatting threw, so the time view is then left empty.
          return retStr;
	}
}
