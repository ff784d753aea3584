/*
 * Shows a three-page first-run guide in a ViewPager, with arrow buttons on each page that step
 * currentPage within the list's bounds. onCreate fills pages before it attaches the adapter and
 * page-change listener, both of which receive this activity. pages and currentPage are
 * package-private, so those helper classes can reach them. Helpers open the register or logon
 * screen and close this one, or show a privacy dialog built from a bundled HTML asset. Two bottom
 * buttons are wired to separate listener classes.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.GuidPageView;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.util.ArrayList;

public class FreshActivity extends LabiActivity implements
		View.OnClickListener {

	private Button leftButton;
	private Button rightButton;
	private ViewPager pager;
	ArrayList pages;
	int currentPage;

	/**
	 * Uses the application instance as the intent's package context. Calling finish afterwards
	 * removes the guide from the back stack, so Back from registration does not return here.
	 */
	final void openRegisterActivity() {
		Intent intent = new Intent();
		Context packageContext = LaBiApp.getInstance();
		Class<LaBiRegisterActivity> cls = LaBiRegisterActivity.class;
		intent.setClass(packageContext, cls);
		startActivity(intent);
		this.finish();    	
	}
	
	/**
	 * The WebView loads the bundled privacy.html page. Because the dialog cannot be cancelled by
	 * an outside tap, it only closes through agree, which carries agreeCallback, or disagree.
	 */
	void showPrivacyDialog(PrivacyAgreeCallback agreeCallback) {
		WebView wv = new WebView(this);
        wv.loadUrl("file:///android_asset/privacy.html");
		new LaBiAlertDialog.Builder(this)
        .setCanceledOnTouchOutside(false)
        .setTitle("蜡笔同步隐私保护指引")
        .setView(wv)
        .setPositiveButton("同意", 
                new PrivacyAgreeListener(this, agreeCallback))
        .setNegativeButton("不同意",
                new PrivacyRequiredListener(this)
        ).show();
	}
	
	/**
	 * Works the same way as openRegisterActivity but targets the logon screen.
	 */
	final void openLogonActivity() {
		Intent intent = new Intent();
		Context packageContext = LaBiApp.getInstance();
		Class<LaBiLogonActivity> cls = LaBiLogonActivity.class;
		intent.setClass(packageContext, cls);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Adds the pages in display order at indexes 0, 1 and 2. Only the first page hides its left
	 * arrow, since there is no page before it. Every page sends its clicks to this activity's
	 * onClick.
	 */
	private void addGuidePages() {
		GuidPageView page = new GuidPageView(LaBiApp.getInstance());
		page.setMidImg(R.drawable.guid_icon1);
		page.setTitle(getString(R.string.guide_label_title_1));
		page.setLabel(getString(R.string.guide_label_text_1));
		page.setLeftInvisible(View.INVISIBLE);
		page.setClickListener(this);
		pages.add(page);

		page = new GuidPageView(LaBiApp.getInstance());
		page.setMidImg(R.drawable.guid_icon2);
		page.setTitle(getString(R.string.guide_label_title_2));
		page.setLabel(getString(R.string.guide_label_text_2));
		page.setClickListener(this);
		pages.add(page);
		
		page = new GuidPageView(LaBiApp.getInstance());
		page.setMidImg(R.drawable.guid_icon3);
		page.setTitle(getString(R.string.guide_label_title_3));
		page.setLabel(getString(R.string.guide_label_text_3));
		page.setClickListener(this);
		pages.add(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_right:
			// Upper bound: with 3 pages, currentPage stops at 2. Each step moves the pager to the
			// new index with animation.
			if(currentPage != pages.size()-1) {
				currentPage ++;
				pager.setCurrentItem(currentPage, true) ;
			}
			break;
		case R.id.nav_left:
			// Lower bound: a left click on page 0 does nothing.
			if(currentPage != 0) {
				currentPage --;
				pager.setCurrentItem(currentPage, true) ;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_fresh);

		pager = (ViewPager) findViewById(R.id.vp_guid);
		leftButton = (Button) findViewById(R.id.freshRefresh);
		rightButton = (Button) findViewById(R.id.freshReload);
		// The list must exist before addGuidePages fills it and before the pager adapter that
		// reads it is set.
		pages = new ArrayList(); 

		addGuidePages();
        pager.setAdapter(new GuidePagerAdapter(this)) ;
        pager.setOnPageChangeListener(new GuidePageChangeListener(this));

		// leftButton and rightButton are the bottom buttons. The per-page arrows are handled by
		// onClick instead.
		leftButton.setOnClickListener(new FreshRefreshListener(this));
		rightButton.setOnClickListener(new FreshReloadListener(this));
	}

}
