package com.belvinia.labi.android.ui;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Cloud call logs of the numbers handed over through LaBiApp.setTempDatas (the numbers of a
 * picked contact), shown like the call log search results and loaded in pages through
 * CalllogSearchResultTask.
 */
public class CalllogSearchResultActivity extends CallLogSearchActivity
{
  ArrayList numbers;

  @Override
  public void loadResults(boolean isRefresh)
  {
    new CalllogSearchResultTask(this).execute(new Boolean[] { Boolean.valueOf(isRefresh) });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    numbers = LaBiApp.getInstance().getTempDatas();
    super.onCreate(savedInstanceState);
    if (numbers != null && numbers.size() > 0)
    {
      refreshView.headerRefreshing();
    }
  }
}
