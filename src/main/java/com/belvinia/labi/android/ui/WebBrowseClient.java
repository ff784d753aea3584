/*
 * WebView client that shows the activity's progress dialog when a page starts loading and hides it
 * when the first page finishes.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebBrowseClient extends WebViewClient
{
	final MemberRuleWebBrowseActivity activity;
	
	public WebBrowseClient(MemberRuleWebBrowseActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void onPageFinished(WebView view, String url) {
		// Detaching this client means later navigations no longer reach these callbacks, so the
		// dialog is tied to the first load only.
		activity.webView.setWebViewClient(null);
		// Network images are allowed to load once the page has finished.
		view.getSettings().setBlockNetworkImage(false);
		activity.dismissProgressDialog();
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgressDialog();
		super.onPageStarted(view, url, favicon);
	}

}
