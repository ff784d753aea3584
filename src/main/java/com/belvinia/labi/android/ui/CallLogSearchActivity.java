/*
 * Call log search screen that supplies SearchActivity with a CallLogSearchAdapter and loads
 * results with a CallLogSearchTask; a header pull and a footer pull both go through loadResults.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.ui.widget.PullToRefreshView;

import java.util.ArrayList;

public class CallLogSearchActivity extends SearchActivity
{
  ArrayList results;
  final String searchKey = "sync.Crc.search";

  @Override
  public BaseAdapter createAdapter()
  {
    return new CallLogSearchAdapter(this);
  }

  public void loadResults(boolean isRefresh)
  {
    // The flag is the task's single Boolean argument: true from a header pull, false from a footer
    // pull.
    new CallLogSearchTask(this).execute(new Boolean[] { Boolean.valueOf(isRefresh) });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    resultList.setOnItemClickListener(new CallLogSearchItemListener(this));
  }

  @Override
  public void onFooterRefresh(PullToRefreshView view)
  {
    loadResults(false);
  }

  @Override
  public void onHeaderRefresh(PullToRefreshView view)
  {
    loadResults(true);
  }
}
