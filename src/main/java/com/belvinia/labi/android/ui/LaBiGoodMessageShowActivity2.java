/*
 * Shows the message templates of one category in a list and offers a dropdown menu for switching
 * to its sibling categories. onCreate reads CategoryId and CategoryTitle from the intent and looks
 * up the sibling list under the title in LabiGoodMessageActivity.categoryMap. From that list it
 * builds menuItems and picks selectedIndex, then loads the selected sibling's rows through
 * findSMSDetailInfoByCategory into GoodMessageDetailAdapter. The title bar is filled only after
 * the custom title feature is requested and the content view is set. Each menu item opens a new
 * instance of this activity for its sibling and closes the popup 200 ms later.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.sms.SmsDbHelper;
import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;
import com.belvinia.labi.android.ui.widget.Singlebutton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaBiGoodMessageShowActivity2 extends LabiActivity{
	
	/**
	 * Built at field initialisation with this activity as context; every query opens the database
	 * and closes it before returning.
	 */
	SmsDbHelper dbHelper = new SmsDbHelper(this);
	private SQLiteDatabase database;
	private String categoryId;
	private String categoryTitle;
	public GoodMessageDetailAdapter adapter;
	ListView listView;
	TextView titleText;
	ArrayList messages;
	public PopupWindow popupWindow;
	/**
	 * Stays 0 when no sibling's categoryId matches the intent's CategoryId, so the first sibling
	 * is shown in that case.
	 */
	int selectedIndex = 0;
	
	/**
	 * One map per sibling entry, keyed "look" to the entry's content, kept in the same order as
	 * the sibling list so a menu index doubles as a list index.
	 */
	List menuItems = new ArrayList();	
	public LinearLayout backButton;
	public ImageView moreButton;
	
	
	/**
	 * 
	 * 
	 * 方法名：findSMSDetailInfoByCategory
	 * 
	 * 说明：根据分类ID找到相应信息
	 * @param categoryId
	 * @return
	 * 返回类型：ArrayList<com.belvinia.labi.android.sync.sms.SmsTemplateEntry> 
	 *
	 */
  public ArrayList findSMSDetailInfoByCategory(String categoryId){
		
		String sql ;
		Cursor cursor;
		
		try {
			// Opened fresh on each call and closed at the end; an IOException is turned into an
			// Error, which ends the activity instead of returning an empty list.
			database = this.dbHelper.openDatabase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		
		sql = "select * from sms where CategoryId=?";
		cursor = database.rawQuery(sql, new String[] { categoryId });
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop below
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		
		String content;
		String categoryID;
		ArrayList smsList = new ArrayList();
		while (!cursor.isAfterLast()) {
			content=cursor.getString(cursor.getColumnIndex("Content"));
			categoryID = cursor.getString(cursor.getColumnIndex("CategoryId"));
			SmsTemplateEntry smsInfo = new SmsTemplateEntry(categoryID,content);
			smsList.add(smsInfo);
			cursor.moveToNext();
		}
		// The returned list holds only strings read from the cursor, so closing the cursor, helper
		// and database here leaves it usable.
		cursor.close();
		this.dbHelper.close();
		database.close();
		
		return smsList;
	}
	
    /**
     * 
     * 
     * 方法名：showTitle
     * 
     * 说明：将标题显示在界面上
     *
     */
	public void showTitle(String category){
		
		titleText.setText(category);
	}
	
    /**
     * 
     * 
     * 方法名：initTitleBar
     * 
     * 说明：根据标题初始化界面
     * @param category
     *
     */
	private void initTitleBar(String category){
		
		// Works only because onCreate requested FEATURE_CUSTOM_TITLE before setContentView; the
		// title views looked up below exist only after this call.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle); 
		
		titleText = (TextView)this.findViewById(R.id.TitleText);
		showTitle(category);
		
		backButton = (LinearLayout)findViewById(R.id.BackBtn);
		backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);
		
		this.moreButton = (ImageView) this.findViewById(R.id.MoreBtn);
		this.moreButton.setVisibility(View.VISIBLE);
		this.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuPopup();
			}
		});
	}
	
	/**
	 * 初始化下拉框的菜单内容
	 */
	public void showMenuPopup(){
		
		// A new popup is inflated on every tap, so the menu buttons are rebuilt from menuItems
		// each time.
		View view = getLayoutInflater().inflate(R.layout.sms_good_more_option_popwindow, null);
		LinearLayout morePopLayout = (LinearLayout) view.findViewById(R.id.pop_layout);		
		LinearLayout defineList = (LinearLayout) view.findViewById(R.id.messages_popupwindwo);
		LinearLayout transparentLayout = (LinearLayout)view.findViewById(R.id.transparent_layout);
		
		// Tapping the transparent area around the menu closes it.
		transparentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		
		for(int i = 0;i < this.menuItems.size();i++)
		{		
			Singlebutton m = new Singlebutton(LaBiApp.getInstance(), 0);
			m.setLeftImage(R.drawable.option_menu_icon_message_selected);			
			m.setRightText((String)((Map)this.menuItems.get(i)).get("look"));
			m.setTextColorSize(getResources().getColor(R.color.white), 22);
			m.setBottomLineVisible(true);
			m.setBottomLineBackground(R.color.list_item_line_color);
			
			// Copies the loop index into a final local so the click listener can read it.
			final int ii = i;
			m.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					int index = ii;
					try{
						for(int j = 0;j<menuItems.size();j++){
							
							if(index == j){
								// The target id is read from entry j of the sibling list that
								// onCreate used to build menuItems, so it is in the same order as
								// the menu.
								messages = (ArrayList) LabiGoodMessageActivity.categoryMap.get(categoryTitle);
								
								Intent intent = new Intent();
								intent.setClass(LaBiGoodMessageShowActivity2.this, LaBiGoodMessageShowActivity2.class);
								// Appending "" turns the id into a String extra, which the new
								// instance reads back in its onCreate.
								intent.putExtra("CategoryId", ((SmsTemplateEntry)messages.get(j)).categoryId+"");
								intent.putExtra("CategoryTitle",categoryTitle);
								startActivity(intent);
							}
						}
						
					}catch(Exception e){
						
					}finally{
						
						// Runs even when starting the activity throws; the Handler is bound to the
						// main thread, so the popup is dismissed there 200 ms after the tap.
						Handler mHandler = new Handler(){
							public void handleMessage(Message msg) {
								
								dismissPopup();
							}
						};
						
						mHandler.sendEmptyMessageDelayed(0, 200);						
					}
				}
			});		
			m.setClickStyle();
			defineList.addView(m);
		}
	
		// Fills the screen so the transparent area can catch outside taps; it is made focusable
		// below so it receives key events.
		this.popupWindow = new PopupWindow(morePopLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
		morePopLayout.setFocusableInTouchMode(true);
		// Measuring with unspecified limits yields the layout's natural width, used for the x
		// offset.
		morePopLayout.measure(0, 0);

		// A PopupWindow needs a background drawable before touches outside it or the back key
		// dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setFocusable(true);
		this.popupWindow.setContentView(morePopLayout);
		
		View parent = this.findViewById(R.id.TitleRelativeLayout);
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Right-aligns the menu with a 10 px margin, for example 480 − 200 − 10 = 270 px from the
		// title bar's left edge.
		int x = screenWidth - morePopLayout.getMeasuredWidth() - 10;
		int y = 0;
		this.popupWindow.showAsDropDown(parent, x, y);

		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
	}
		
	/**
	 * 
	 *
	 * 方法名：dismissPopup
	 * 
	 * 说明：隐藏下拉框
	 */
	public void dismissPopup(){

		// The null and showing checks make repeated calls harmless, such as an outside tap
		// followed by the delayed handler.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	
	/**
	 * @param savedInstanceState
	 * 说明：初始化各种资源
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView; initTitleBar depends on this feature.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		this
				.setContentView(R.layout.sms_catalog_webview_activity);
		Intent intent = this.getIntent(); 
		categoryId = intent.getStringExtra("CategoryId"); 
		categoryTitle = intent.getStringExtra("CategoryTitle");
		// Shared static map filled by LabiGoodMessageActivity; this screen reads the list but does
		// not change it.
		messages = (ArrayList) LabiGoodMessageActivity.categoryMap.get(categoryTitle);
		
		for(int i = 0;i<messages.size();i++){				
			
			Map map = new HashMap();
			map.put("look", ((SmsTemplateEntry) messages.get(i)).content);
			// If several entries share the id, the last match wins; siblings with ids "3", "5",
			// "7" and CategoryId "5" give selectedIndex 1.
			if(((SmsTemplateEntry) messages.get(i)).categoryId.equals(categoryId)){
				selectedIndex = i;
			}
			menuItems.add(map);
		}
		
		listView=(ListView)findViewById(R.id.message_lv);
		listView.setDivider(getResources().getDrawable(R.color.sms_divider));
		listView.setDividerHeight(2);
		
		SmsTemplateEntry bb = (SmsTemplateEntry) messages.get(selectedIndex);
		adapter = new GoodMessageDetailAdapter(this,findSMSDetailInfoByCategory(bb.categoryId));
		listView.setAdapter(adapter);
		
		// The title shows the selected sibling's content rather than the CategoryTitle extra.
		initTitleBar(bb.getContent());
	}

}
