package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.belvinia.labi.android.R;

/**
 * Shows the bundled terms of service page. Opened from the about and register screens.
 */
public class LaBiServiceHtmlActivity extends LabiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.html);
		((WebView) findViewById(R.id.html_webview)).loadUrl("file:///android_asset/service.html");
		findViewById(R.id.html_back).setOnClickListener(new HtmlBackClickListener(this));
	}
}
