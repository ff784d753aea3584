/*
 * Forwards a tab item click to the outer listener, with the item's own view cast to LinearLayout
 * as the source, and then applies the item's focused styling.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

class TableTitleItemClickListener implements View.OnClickListener
  {
    TableTitleItemClickListener(TableTitleItem item, View.OnClickListener listener)
    {
      this.item = item;
      this.listener = listener;
      // The cast happens at construction, so the item's view must already be a LinearLayout by
      // then.
      this.view = ((LinearLayout)this.item.view);
    }

    final TableTitleItem item;
    final View.OnClickListener listener;
    LinearLayout view;

    public void onClick(View v)
    {
      this.listener.onClick(this.view);
      this.item.onFouces();
    }
  }
