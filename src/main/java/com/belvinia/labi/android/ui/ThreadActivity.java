/*
 * Abstract base for a paged list screen with pull-to-refresh, opened with the "number", "alias",
 * "positions" and "from" intent extras. onCreate builds a title bar that shows the alias when
 * present and the number otherwise, installs the subclass's adapter, and routes header pulls to
 * loadData(true) and footer pulls to loadData(false). A header refresh starts on creation only
 * when a number was passed. The top-right send text and image get listeners bound to this
 * activity, and showPopupMenu and dismissPopupMenu manage one popup whose last item handles
 * deletion.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;

public abstract class ThreadActivity extends LabiActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Paging values for subclasses to use in loadData; they start at page 1 with 50 entries per
	 * page, and nothing in this class changes them.
	 */
	public int pageNumber = 1;
	public int pageSize = 50;
	
    public PullToRefreshView refreshView;
    public ListView listView;

    public String title;
    public String alias;
    /**
     * Read from the "positions" extra; it is -1 when the extra is absent.
     */
    int position;
    public String source;	
    
	private int requestCode = 11110;
	
	private void initTitleBar(){
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.top_view);
        TextView titleText = (TextView) findViewById(R.id.top_view_text_center);
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty alias falls back to
        // the number.
        if(!TextUtils.isEmpty(alias)){
        	titleText.setText(alias);
        }
        else{
        	titleText.setText(title);
        }
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_view_left);
        backLayout.setOnClickListener(new ThreadCloseListener(this));
        
        //添加右上角按钮
        TextView sendText = (TextView) findViewById(R.id.top_view_text_right);
        sendText.setVisibility(View.VISIBLE);
        sendText.setText(R.string.send);
        View  textRightImage = findViewById(R.id.top_view_image_right);
        textRightImage.setVisibility(View.VISIBLE);
        sendText.setOnClickListener(new ThreadSendListener(this));
        ImageView sendImage = (ImageView) findViewById(R.id.top_view_image);
        sendImage.setVisibility(View.VISIBLE);
        sendImage.setImageResource(R.drawable.ic_top_params);
        sendImage.setOnClickListener(new ThreadClickListener(this));
	}
	
	public abstract BaseAdapter createAdapter();
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadData(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(true);
	}
	
	public abstract void loadData(boolean header);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.thread);
        Intent intent = getIntent();
        title=intent.getStringExtra("number");
        alias = intent.getStringExtra("alias");
        position = intent.getIntExtra("positions", -1);
        source = intent.getStringExtra("from");
        initTitleBar();
        
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull);
        
        listView = (ListView)findViewById(R.id.list);
        // createAdapter is called once per onCreate, and the adapter it returns is the one the
        // list keeps.
        listView.setAdapter(createAdapter());
        listView.setDivider(getResources().getDrawable(R.color.title_back_color));
        listView.setDividerHeight(2);

    	refreshView.setOnHeaderRefreshListener(this);
    	refreshView.setOnFooterRefreshListener(this);
    	// With an empty or missing number no refresh is started, and the list shows only what the
    	// new adapter holds.
    	if (!TextUtils.isEmpty(title))
        	refreshView.headerRefreshing();
    }
	
    PopupWindow popupWindow;
	final void showPopupMenu(){
				LayoutInflater mInflater = getLayoutInflater();
				View mPopupView = mInflater.inflate(R.layout.popup_menu, null);
				LinearLayout listLayout = (LinearLayout)mPopupView.findViewById(R.id.menu_layout);
				popupWindow = new PopupWindow(listLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
				
				
				//initial popup menu items
				TextView settingsText = (TextView)(mPopupView.findViewById(R.id.popup_item_text));
				settingsText.setVisibility(View.GONE);
				TextView deleteText = (TextView)(mPopupView.findViewById(R.id.popup_item_text_last));
				deleteText.setOnClickListener(new ThreadDeleteClickListener(this));
				
				listLayout.setFocusableInTouchMode(true);
				listLayout.setOnKeyListener(new ThreadMenuKeyListener(this));

				// Measuring with an unspecified size gives the menu's natural width before it is
				// shown, and the offset below needs that width.
				listLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int popupWidth = listLayout.getMeasuredWidth();
				
				// Setting the background of the popup window.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				popupWindow.setFocusable(true);
				popupWindow.setContentView(listLayout);
				
				View clickView = findViewById(R.id.thread_menu_anchor);
				// The x offset is the screen width minus the menu width minus a 10 px margin; on a
				// 720 px screen with a 200 px menu it is 510.
				int xoff = getWindowManager().getDefaultDisplay().getWidth()-popupWidth-10;
				
				// Show the menu below the anchor view, aligned to the right edge of the screen.
				popupWindow.showAsDropDown(clickView, xoff, 0);
	}

	final void dismissPopupMenu(){
		// A popup that exists but is not showing is left in place; only a showing popup is
		// dismissed and dropped.
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	
	
	
}
