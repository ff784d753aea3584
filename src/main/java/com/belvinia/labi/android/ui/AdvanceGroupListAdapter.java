/*
 * Lists every team held by the TeamManager singleton, reading that list afresh on each count and
 * item call. Each row is an AdvanceGroupItems view, reused when recycled, filled from the team at
 * its position. Each row also gets a click listener carrying this adapter and the position.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.AdvanceGroupItems;

class AdvanceGroupListAdapter
  extends BaseAdapter
{
  final AdvanceGroupListActivity activity;
  
  AdvanceGroupListAdapter(AdvanceGroupListActivity activity)
  {
    this.activity = activity;
  }
  
  public TeamInfo getListItem(int position)
  {
    return (TeamInfo)TeamManager.getInstance().getTeams().get(position);
  }
  
  @Override
  public int getCount()
  {
    return TeamManager.getInstance().getTeams().size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return getListItem(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so ids do not tell rows apart.
    return 0L;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Object itemView;
    if (convertView == null) {
      // A new row view is built on the application context, not the activity.
      itemView = new AdvanceGroupItems(LaBiApp.getInstance());
    } else {
      itemView = (AdvanceGroupItems)convertView;
    }
    ((AdvanceGroupItems)itemView).setLayoutValue(getListItem(position));
    ((AdvanceGroupItems)itemView).setOnClickListener(new AdvanceGroupListItemClickListener(this, position));
    
    return (AdvanceGroupItems)itemView;
  }
}
