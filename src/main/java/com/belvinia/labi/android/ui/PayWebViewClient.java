/*
 * Keeps link navigation inside the same WebView by loading each URL there and returning true, and
 * turns network image loading back on whenever a page finishes.
 */
package com.belvinia.labi.android.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayWebViewClient extends WebViewClient {
	final PayWebBrowseActivity activity;

	public PayWebViewClient(final PayWebBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
