/*
 * Shows the web screen's progress dialog when a page starts loading. When loading finishes, it
 * hides the dialog and turns network images back on for that WebView.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebBrowseWebViewClient extends WebViewClient {
    final WebBrowseActivity activity;

    public WebBrowseWebViewClient(WebBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        // The client detaches itself from the activity's WebView on the first finished page, so
        // later page loads no longer show or dismiss the dialog.
        activity.webView.setWebViewClient(null);
        webview.getSettings().setBlockNetworkImage(false);
        activity.dismissProgressDialog();
        super.onPageFinished(webview, s);
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        activity.showProgressDialog();
        super.onPageStarted(webview, s, bitmap);
    }
}
