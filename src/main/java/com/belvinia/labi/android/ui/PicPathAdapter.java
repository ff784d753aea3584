/*
 * List adapter for image folders: each row shows a folder's path, photo count, thumbnail and check
 * mark, and a click toggles the folder in the activity's selected set. Rows keep a holder as their
 * view tag, so recycled views skip inflation and view lookups. Data is read by position from
 * activity.imagePaths rather than from the adapter's own list, so the two must keep the same order
 * and length.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.PicPathListItemButton;
import com.belvinia.labi.android.utility.BitmapCache;

import java.util.List;

class PicPathAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    final SetPicPathActivity activity;
    /**
     * Stored here but not read in this class.
     */
    boolean selectable;

    public PicPathAdapter(SetPicPathActivity activity, Context context, int resource, List items, boolean selectable) {
        super(context, resource, items);
        this.activity = activity;
        this.selectable = selectable;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicPathViewHolder viewHolder;
        if(convertView == null) {
            // Inflated without a parent, so root layout params from the XML are not applied.
            convertView = this.inflater.inflate(R.layout.picpathitem, null);
            viewHolder = new PicPathViewHolder(this.activity);
            viewHolder.button = (PicPathListItemButton)convertView.findViewById(R.id.pic_path_item_button);
            // The holder is also tagged on the button, for code that only has the button.
            viewHolder.button.setTag(viewHolder);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = ((PicPathViewHolder)convertView.getTag());
        }

        PicItem item = this.activity.imagePaths.get(position);
        // The path goes into the fileSize view and the count text into fileName.
        viewHolder.button.fileSize.setText(item.getPath());
        viewHolder.button.fileName.setText("\u7167\u7247\uFF1A" + item.getCount() + "\u5F20");
        try {
            if(item.getFile() != null && item.getFile().getPath() != null) {
                // The thumbnail arrives through PicPathIconCallback, which writes into this row's
                // holder.
                new BitmapCache(new PicPathIconCallback(this, viewHolder)).loadLocalBitmap(item.getFile().getPath());
            }
            else {
                viewHolder.button.fileIcon.setImageResource(R.drawable.pic_path_file_icon);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(item.checked) {
            viewHolder.button.fileButton.setImageResource(R.drawable.pic_path_checked);
        }
        else {
            // Resource 0 clears a check mark left on a recycled row.
            viewHolder.button.fileButton.setImageResource(0);
        }

        // A new listener on each bind ties the button to this position's item.
        viewHolder.button.setOnClickListener(new PicPathItemClickListener(this, item));
        return convertView;
    }
}
