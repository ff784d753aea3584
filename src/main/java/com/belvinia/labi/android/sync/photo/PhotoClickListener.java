/*
 * Opens the full-size viewer for a tapped grid thumbnail. It passes the photo's index in the
 * adapter's list, plus the adapter's show type and show key, as intent extras.
 */
package com.belvinia.labi.android.sync.photo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.belvinia.labi.android.ui.PhotoViewActivity;

class PhotoClickListener implements View.OnClickListener
{
    final PhotoGridAdapter adapter;

    final int position;

    /**
     * Starts equal to position; onClick reads this field rather than position.
     */
    int currentIndex;

    PhotoClickListener(PhotoGridAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
        this.currentIndex = position;
    }

    @Override
    public void onClick(View v)
    {
        ImageView imageView = (ImageView) v;
        // The view must be an ImageView or the cast throws. A cell with no drawable yet ignores
        // the tap.
        if (imageView.getDrawable() != null)
        {
            Intent intent = new Intent();
            intent.setClass(adapter.context, PhotoViewActivity.class);
            // Fetches the photo and then finds its first occurrence in the list. The index sent
            // equals currentIndex unless the same object also appears earlier.
            int index = adapter.photos.indexOf(adapter
                    .getPhoto(currentIndex));
            intent.putExtra("position", index);
            intent.putExtra(DatePhotoGroupList.SHOW_TYPE, adapter.showType);
            intent.putExtra(DatePhotoGroupList.SHOW_KEY, adapter.showKey);
            adapter.context.startActivity(intent);
        }
    }

}
