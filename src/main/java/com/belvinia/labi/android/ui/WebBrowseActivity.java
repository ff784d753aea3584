/*
 * Builds the screen in onCreate by requesting a custom title, inflating the layout and wiring the
 * title bar's back button, then sets up the WebView, hands its page events to
 * WebBrowseWebViewClient and loads the url field. The show and dismiss helpers keep at most one
 * progress dialog referenced, because showing always dismisses any earlier one first.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.ui.widget.MyProgressDialog;

/**
 * Shows a fixed web page in a WebView with JavaScript enabled.
 */
public class WebBrowseActivity extends LabiActivity {
    MyProgressDialog progressDialog;
    WebView webView;

    private LinearLayout backButton = null;
    private String url = "http://www.vendor.example/softwareVips?platform=Android";

    private void initTitleBar() {
        // This works only because onCreate requested FEATURE_CUSTOM_TITLE and set the content view
        // before calling initTitleBar.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);
        ((TextView) findViewById(R.id.text_common_tile)).setText(getString(R.string.preference_member_title));
        this.backButton = (LinearLayout) findViewById(R.id.common_btn_left);
        this.backButton.setOnClickListener(new WebBrowseCancelListener(this));
    }

    final void showProgressDialog() {
        try {
            // Clearing the old dialog first means repeated calls replace it rather than stack
            // dialogs.
            dismissProgressDialog();
            this.progressDialog = new WebBrowseProgressDialog(this, this);
            this.progressDialog.setMessage(getString(R.string.contact_operation));
            // If show throws, the error is printed and swallowed, and progressDialog still holds
            // the dialog that never appeared.
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showing, dismiss is not wrapped in try. The reference is cleared afterwards.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override // com.belvinia.labi.android.ui.LabiActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The custom title must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.webbrowse);
        initTitleBar();
        this.webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Network images are blocked, so pages load without remote pictures.
        settings.setBlockNetworkImage(true);
        this.webView.setWebViewClient(new WebBrowseWebViewClient(this));
        // The page comes from the url field as set where it is declared, and this class never
        // changes it.
        this.webView.loadUrl(this.url);
    }
}
