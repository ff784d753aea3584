/*
 * Shows a payment page, whose address comes from the "weburl" extra, in a WebView with JavaScript
 * enabled and network images blocked. A custom title bar with a back button is set up first, and
 * page navigation goes through a PayWebViewClient built with this activity. onStop starts a
 * ServiceRestartTask before calling super.onStop.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class PayWebBrowseActivity extends LabiActivity {

    WebView webView;
    private LinearLayout backLayout;
    /**
     * Replaced in onCreate by the "weburl" extra, which can be null if the caller did not pass it.
     */
    private String url="";

    private void initTitleBar()
    {
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.part_activity_title);
        TextView titleText = (TextView) this.findViewById(R.id.titleText);
        titleText.setText(this.getString(R.string.pay_info));
        backLayout = (LinearLayout) findViewById(R.id.back_btn);
        backLayout.setOnClickListener(new PayWebFinishListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("weburl");
        // The custom title feature must be requested before setContentView, and initTitleBar can
        // only fill it in after that.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.pay_webview_activity);
        initTitleBar();
        webView = (WebView) findViewById(R.id.webViewShow);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(true);

        webView.setWebViewClient(new PayWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        new ServiceRestartTask(this).execute();
        super.onStop();
    }
}
