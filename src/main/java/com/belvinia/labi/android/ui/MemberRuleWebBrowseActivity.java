/*
 * Shows the membership rules page in a WebView under the custom navigation bar, where tapping the
 * title bar goes back through WebBrowseBackListener. JavaScript is enabled and network images are
 * blocked. A WebBrowseClient built with this activity receives the page events, and the progress
 * dialog helpers are package-visible so it can call them.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;

public class MemberRuleWebBrowseActivity extends LabiActivity{
    private String conditionsUrl = "http://www.portal.example/conditions/content";
    private LinearLayout titleBar;
    WebView webView;
    MyProgressDialog progressDialog;

    private void initViews(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.nav_bar);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.setting_user_experience_rule));
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(new WebBrowseBackListener(this));       
    }

    final void showProgressDialog(){
        try{
            // Dismissing first keeps only one progress dialog referenced at a time.
            dismissProgressDialog();
            progressDialog = new MemberRuleProgressDialog(this, this);
            progressDialog.setMessage(getString(R.string.dialog_loading));
            progressDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    final void dismissProgressDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.help_layout);

        initViews();

        webView = (WebView)findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages render without fetching images over the network.
        settings.setBlockNetworkImage(true);
        webView.setWebViewClient(new WebBrowseClient(this));
        webView.loadUrl(conditionsUrl);
    }
}
