package com.belvinia.labi.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

/**
 * Lists the folders of ChoosePhotoDownloadActivity by name, one row each.
 */
class PhotoFolderAdapter extends BaseAdapter {
  final ChoosePhotoDownloadActivity activity;

  PhotoFolderAdapter(ChoosePhotoDownloadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public int getCount()
  {
    return activity.folders.size();
  }

  @Override
  public Object getItem(int position)
  {
    return activity.folders.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView view = (TextView) convertView;
    if (view == null) {
      view = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
    }
    view.setText(((File) activity.folders.get(position)).getName());
    return view;
  }
}
