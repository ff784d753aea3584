/*
 * Two-step year-then-month picker over the keys of a Hashtable whose keys take the form
 * "year-month". showYearDialog lists distinct years newest first. Picking a year goes through
 * ChoiceClickListener and YearSelectCallback to showMonthDialog, and picking a month goes through
 * MonthSelectCallback to the callback set by setCallback, which receives "year-month". setData and
 * setCallback must be called before the first dialog is shown. For example, keys "2023-05",
 * "2024-01" and "2023-11" show years 2024 and 2023, and choosing 2023 lists 11 and 05.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.push.card.SelectionListener;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 选择年份和月份的对话框
 */
public class DateChoiceDialog {

Context context;
SelectionListener callback;
LaBiAlertDialog dialog;
Hashtable data;
Comparator comparator;

public DateChoiceDialog(Context context) {
    this.context = context;
}

private void showChoiceDialog(String title, String[] items, SelectionListener callback){
    LaBiAlertDialog.Builder builder = new LaBiAlertDialog.Builder(context);

    ChoiceClickListener clickListener = new ChoiceClickListener(this, callback, items);

    dialog =
        builder.setItems(items, clickListener).setTitle(title).show();
}

public void showYearDialog(){
    // Kept in a field because showMonthDialog sorts the months with the same descending numeric
    // order.
    comparator = new YearDescComparator(this);
    ArrayList<String> list = new ArrayList<String>();
    Enumeration<String> keys = data.keys();
    while (keys.hasMoreElements()) {
        String item = keys.nextElement();
        String[] dateSplit = item.split("-");
        // Keys that don't split into exactly two parts are skipped.
        if (dateSplit.length == 2) {
            if (!list.contains(dateSplit[0])) {
                list.add(dateSplit[0]);
            }
        }
    }

    Collections.sort(list, comparator);
    String[] items = new String[list.size()];
    list.toArray(items);
    showChoiceDialog("选择年份", items, new YearSelectCallback(this));
}

public void setCallback(SelectionListener callback) {
    this.callback = callback;
}

public void showMonthDialog(String year){
    ArrayList<String> list = new ArrayList<String>();
    Enumeration<String> keys = data.keys();
    while (keys.hasMoreElements()) {
        String item = keys.nextElement();
        String[] dateSplit = item.split("-");
        if (dateSplit.length == 2) {
            if (dateSplit[0].equals(year)) {
                list.add(dateSplit[1]);
            }
        }
    }

    // Uses the comparator set by showYearDialog. Month values are not deduplicated here.
    Collections.sort(list, comparator);
    String[] items = new String[list.size()];
    list.toArray(items);
    showChoiceDialog("选择月份", items, new MonthSelectCallback(this,year));
}

public void setData(Hashtable data) {
    this.data = data;
}
}
