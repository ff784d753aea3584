/*
 * Lists SMS templates grouped by their broad title. onCreate opens the database through
 * SmsDbHelper and reads every smscategory row into the static categoryMap, which maps a BroadTitle
 * to a list of SmsTemplateEntry objects built from CategoryId and CategoryName. It then closes the
 * cursor, helper and database. populateCategories then adds one header view per group and one
 * clickable item per entry to messageContainer. Because categoryMap is a HashMap, groups appear in
 * hash order rather than query order.
 */
package com.belvinia.labi.android.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.sms.SmsDbHelper;
import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LabiGoodMessageActivity extends LabiActivity {
    SmsDbHelper smsDbHelper = new SmsDbHelper(this);
    private SQLiteDatabase database;
    /**
     * Raw static map from broad title to an ArrayList of SmsTemplateEntry. It is replaced with a
     * new empty map on each onCreate before it is filled.
     */
    public static HashMap categoryMap;
    public LinearLayout categoryContainer;
    private LinearLayout messageContainer;
    /**
     * One params object is shared by every header and by each item's text view.
     */
    private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams subItemParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Height of 1 pixel, used for the divider line under each item.
     */
    private LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
    1);

    private void initViews(){
        // Must run after requestWindowFeature(FEATURE_CUSTOM_TITLE) and setContentView in
        // onCreate, or the custom title layout cannot be applied.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.nav_bar);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.good_message));

        ImageView ivRefresh = (ImageView) findViewById(R.id.title_refresh_btn);
        ivRefresh.setVisibility(View.GONE);

        categoryContainer = (LinearLayout) findViewById(R.id.title_bar);
        // The whole title bar acts as the back control through GoodMessageBackListener.
        categoryContainer.setOnClickListener(new GoodMessageBackListener(this));
    }

    public View createCategoryHeader(String text) {
        LayoutInflater li = getLayoutInflater();
        // Inflates the notice layout and returns only its message_list child, with the title text
        // set.
        View v = li.inflate(R.layout.notice, null);
        LinearLayout headerLayout = (LinearLayout) v.findViewById(R.id.message_list);

        TextView textView = (TextView) headerLayout.findViewById(R.id.notice_title);
        textView.setText(text);
        return headerLayout;
    }
    public void populateCategories() {

        // Margins are set on the shared params before any view is added: 30px on each side for
        // items and 10px for dividers.
        subItemParams.setMargins(30, 0, 30, 0);
        dividerParams.setMargins(10, 0, 10, 0);

        Iterator iterator = categoryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            View categoryHeaderView = createCategoryHeader(key);
            messageContainer.addView(categoryHeaderView,itemParams);

            ArrayList arrayList = (ArrayList) entry.getValue();
            for (int i = 0; i < arrayList.size(); i++) {
                SmsTemplateEntry message2 = (SmsTemplateEntry) arrayList.get(i);
                View categoryItem = createItemView(message2.getContent());
                // Each item's listener receives both the template entry and the broad title of its
                // group.
                categoryItem.setOnClickListener(new OpenCategoryListener(this, message2, key));
                messageContainer.addView(categoryItem, subItemParams);
            }            
        }
    }
    
    /**
     * Builds a vertical block: centred white 20sp text with 10px side and 12px top and bottom
     * padding, above a 1px purple_pale divider.
     */
    public View createItemView(String text){
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setPadding(10, 12, 10, 12);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView, itemParams);
        LinearLayout borderLayout = new LinearLayout(this);
        borderLayout.setBackgroundColor(getResources().getColor(R.color.purple_pale));
        linearLayout.addView(borderLayout,dividerParams);
        return linearLayout;
    }

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.message_blank);
        
        initViews();

        // The database must be open before queryRaw. A failed open becomes an Error, which ends
        // the activity instead of showing an empty list.
        try {
            database = smsDbHelper.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        categoryMap = new HashMap();

        String query = "select * from smscategory";
        Cursor c = smsDbHelper.queryRaw(query, null);
        // On an empty table moveToFirst leaves the cursor after the last row, the loop is skipped
        // and the list stays empty.
        c.moveToFirst();
        while(!c.isAfterLast()){
            String broadTitle = c.getString(c.getColumnIndex("BroadTitle"));
            String title = c.getString(c.getColumnIndex("CategoryName"));
            String categoryId = c.getString(c.getColumnIndex("CategoryId"));
            SmsTemplateEntry message2 = new SmsTemplateEntry(categoryId,title);
            // Rows sharing a BroadTitle are appended to one list in query order. For example, rows
            // (A, x), (B, y), (A, z) give A → [x, z] and B → [y].
            if(categoryMap.containsKey(broadTitle)){
                ArrayList<SmsTemplateEntry> arrayList = (ArrayList)categoryMap.get(broadTitle);
                arrayList.add(message2);
            } else{
                ArrayList<SmsTemplateEntry> smsMessageList = new ArrayList<SmsTemplateEntry>();
                smsMessageList.add(message2);
                categoryMap.put(broadTitle,smsMessageList);
            }
            c.moveToNext();
        }
        // All data is already in categoryMap, so the database resources are released before any
        // views are built.
        c.close();
        smsDbHelper.close();
        database.close();
        messageContainer = (LinearLayout) findViewById(R.id.message_list);
        populateCategories();
    }
}
