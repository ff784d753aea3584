/*
 * Shows a help page bundled in the app's assets inside a WebView under the shared custom title
 * bar. The page depends on the device locale: language "zh" with country "TW" loads the
 * traditional Chinese page, and every other case loads the simplified Chinese page. The back area
 * of the title bar closes the screen. The lifecycle overrides at the end only call their
 * superclass methods.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.DeviceInfo;

public class LaBiHelpActivity extends LabiActivity {

	private LinearLayout backButton;
	
	public String getLocalizedString(int resId) {
		return this.getString(resId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView; the setFeatureInt call further down depends on it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.help_layout);
		WebView webView = (WebView) this.findViewById(R.id.helpWebView);
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = webView.getSettings();
		// Passwords and form data are not stored, while page scripts are allowed to run.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		
		String language = DeviceInfo.getLanguage();
		// Three outcomes map to two pages: zh+CN and zh+other both give the cn page, zh+TW gives
		// the tw page, and any non-zh language also gives the cn page.
		if (language!=null && "zh".equals(language)) {	
			if ("CN".equals(DeviceInfo.getCountry())) {
				webView.loadUrl("file:///android_asset/zh/cn/feature_cn.html");
			} else if ("TW".equals(DeviceInfo.getCountry())) {
				webView.loadUrl("file:///android_asset/zh/tw/feature_tw.html");
			} else {
				webView.loadUrl("file:///android_asset/zh/cn/feature_cn.html");
			}
		} else {	
			webView.loadUrl("file:///android_asset/zh/cn/feature_cn.html");
		}
	
		// Fills the custom title requested above, which makes TitleText and BackBtn available to
		// findViewById.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);		
		
		TextView titletext = (TextView)findViewById(R.id.TitleText);
		titletext.setText(getLocalizedString(R.string.tip_function));
		
		backButton = (LinearLayout)findViewById(R.id.BackBtn);
		backButton.setOnClickListener(				
				new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						finish();						
					}
				}
		);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
