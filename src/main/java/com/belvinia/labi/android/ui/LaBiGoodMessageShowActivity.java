/*
 * Shows stored message templates for one category, with an action-bar drop-down for switching
 * categories. The drop-down lists the entries in LabiGoodMessageActivity.categoryMap under the
 * "CategoryTitle" extra and starts at the entry whose category matches the "CategoryId" extra.
 * Choosing an entry reloads the list from the local SMS database, filtered by that entry's
 * category. The other lifecycle hooks report to Analytics, and onPause also records the pause time
 * on LaBiApp.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.app.SherlockActivity;
import com.belvinia.labi.android.sync.sms.SmsDbHelper;
import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaBiGoodMessageShowActivity extends SherlockActivity implements
        OnNavigationListener {

    public static String TAG = "LaBiPushActivity";

    private ListView messageList;

    /**
     * Replaced with a new adapter each time a drop-down entry is chosen.
     */
    public GoodMessageAdapter pageAdapter;

    private String categoryTitle;
    
    private String categoryId;

    /**
     * Drop-down source: position i in the drop-down is element i here, which
     * onNavigationItemSelected relies on.
     */
    ArrayList messages;

    private SQLiteDatabase database;

    SmsDbHelper dbHelper = new SmsDbHelper(this);

    /**
     * Opens the database through the helper, turning an IOException into an Error, and reads the
     * Content and CategoryId of every row for the category into SmsTemplateEntry objects. With no
     * matching rows moveToFirst leaves the cursor after the end, so an empty list is returned. The
     * cursor, helper and database are all closed before returning.
     */
    public ArrayList loadMessages(String categoryId) {
        try {
            database = dbHelper.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        Cursor cursor = dbHelper.queryRaw(
                "select * from sms where CategoryId=?", new String[] { categoryId });

        cursor.moveToFirst();
        ArrayList messages2 = new ArrayList();
        while (!cursor.isAfterLast()) {
            String sms2 = cursor.getString(cursor.getColumnIndex("Content"));
            String cateId = cursor.getString(cursor
                    .getColumnIndex("CategoryId"));

            SmsTemplateEntry msg = new SmsTemplateEntry(cateId, sms2);

            messages2.add(msg);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        database.close();
        return messages2;
    }

    


    @Override
    public void onBackPressed() {
    
        finish();
    }

    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the action bar is built in the light style.
        setTheme(R.style.Theme_Sherlock_Light);

        super.onCreate(savedInstanceState);

        getSupportActionBar().setIcon(R.drawable.good_message_actionbar_icon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        NinePatchDrawable nine = (NinePatchDrawable) getResources().getDrawable(
                R.drawable.ab_bg_landscape);
        getSupportActionBar().setBackgroundDrawable(nine);

        
        Intent intent = getIntent();
        
        categoryId = intent.getStringExtra("CategoryId");
        categoryTitle = intent.getStringExtra("CategoryTitle");
        
        SmsTemplateEntry msgDefalut;
        
        messages = (ArrayList) LabiGoodMessageActivity.categoryMap.get(categoryTitle);

        
        // create spinner
        List list = new ArrayList();
        int selected = 0;
        // selected ends at the last matching index, since each match overwrites it; for entries in
        // categories a, b, b and a CategoryId of b, selected is 2, and with no match it stays 0.
        for (int j = 0; j < messages.size(); j++) {
            Map item = new HashMap();
            msgDefalut = (SmsTemplateEntry) messages.get(j);
            item.put("look", msgDefalut.content);
            if(msgDefalut.categoryId.equals(categoryId))
                selected=j;        
            list.add(item);            
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
                R.layout.spinner_text,
                new String[] { "look" }, new int[] { R.id.lookInTpycalNormal });

        simpleAdapter.setDropDownViewResource(R.layout.dropdown_item);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar()
                .setListNavigationCallbacks(simpleAdapter, this);

       
        Analytics.trackActivity(this);

        
        setTitle("");
        setContentView(R.layout.messagepage);
        messageList = (ListView) findViewById(R.id.mypagelist);
        messageList.setDivider(getResources().getDrawable(R.color.ing_row));
        messageList.setDividerHeight(2);
        
        // Runs last because choosing an item triggers onNavigationItemSelected, which uses
        // messageList; it must be set before this line.
        getSupportActionBar().setSelectedNavigationItem(selected);
    }

    

    

    @Override
    protected void onDestroy() {
        
        super.onDestroy();
      
        
    }

    

    

    

    /**
     * The home button closes the screen; the method returns false in every case, including home.
     */
    @Override
    public boolean onMenuItemSelected(int featureId,
            com.actionbarsherlock.view.MenuItem item) {

        switch (item.getItemId()) {
            
        case android.R.id.home:
            finish();
            break;

        }

        return false;
    }

    /**
     * Loads that entry's category from the database and shows it in a fresh adapter, so every
     * selection reads the database again.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        SmsTemplateEntry msg = (SmsTemplateEntry) messages.get(itemPosition);
        pageAdapter = new GoodMessageAdapter(this,loadMessages(msg.categoryId));
        messageList.setAdapter(pageAdapter);
        return true;
    }

    

    

    
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        // Records when this screen was paused on the shared app object.
        LaBiApp.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        Analytics.onStartActivity(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.onStopActivity(this);
    }

}
