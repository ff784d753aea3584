/*
 * Call log thread screen that gives ThreadActivity a CallLogThreadAdapter and loads data with a
 * CallLogSyncTask, passing the refresh flag as its single Boolean argument.
 */
package com.belvinia.labi.android.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public class CallLogThreadActivity extends ThreadActivity
{
  ArrayList results;
  private final String threadKey = "sync.CrcSess.get";

  @Override
  public BaseAdapter createAdapter()
  {
    return new CallLogThreadAdapter(this);
  }

  @Override
  public void loadData(boolean isRefresh)
  {
    new CallLogSyncTask(this).execute(new Boolean[] { Boolean.valueOf(isRefresh) });
  }
}
