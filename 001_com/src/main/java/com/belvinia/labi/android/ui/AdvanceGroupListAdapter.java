package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.AdvanceGroupItems;

/**
 * Rows come straight from TeamManager's team list. That list must be non-null whenever the adapter
 * is queried.
 */
class AdvanceGroupListAdapter
  extends BaseAdapter
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListAdapter(AdvanceGroupListActivity paramAdvanceGroupListActivity)
  {
    this.activity = paramAdvanceGroupListActivity;
  }
  
  public TeamInfo getListItem(int paramInt)
  {
    return (TeamInfo)TeamManager.getInstance().getTeams().get(paramInt);
  }
  
  @Override
  public int getCount()
  {
    return TeamManager.getInstance().getTeams().size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return getListItem(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // Every row id is 0, so ids cannot tell rows apart.
    return 0L;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Object localObject;
    if (paramView == null) {
      // A recycled row is refilled with the new team, and its click listener is replaced so it
      // points at the current position.
      localObject = new AdvanceGroupItems(LaBiApp.getInstance());
    } else {
      localObject = (AdvanceGroupItems)paramView;
    }
    ((AdvanceGroupItems)localObject).setLayoutValue(getListItem(paramInt));
    ((AdvanceGroupItems)localObject).setOnClickListener(new AdvanceGroupListItemClickListener(this, paramInt));
    
    return (AdvanceGroupItems)localObject;
  }
}
