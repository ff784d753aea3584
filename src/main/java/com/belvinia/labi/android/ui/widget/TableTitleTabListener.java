/*
 * Switches the highlighted tab on a click. The view's last focused item loses focus, this item
 * gains it, the caller's listener receives the item, and the view records it as current.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;

class  TableTitleTabListener implements View.OnClickListener {
	final TableTitleView view;
	final TableTitleItem item;
	final View.OnClickListener listener;
	TableTitleItem current; 
    TableTitleTabListener(TableTitleView view, TableTitleItem item, View.OnClickListener listener)
    {
      this.view = view;
      this.item = item;
      this.listener = listener;
      this.current = this.item;
    }

    public void onClick(View v)
    {
      // addTab stores the first tab in temp, so temp is non-null by the time any tab listener
      // exists.
      this.view.temp.onLoseFouces();
      this.current.onFouces();
      this.listener.onClick(this.current);
      view.temp = current;
    }
	
	
}
