/*
 * Feeds a grid of square photo thumbnails from a list of PhotoItem objects. Each cell is an
 * ImageView that Picasso loads asynchronously from a URL built by buildThumbUrl. Each tap goes to
 * a PhotoClickListener, which reads the photos list, context, show type and show key held here.
 */
package com.belvinia.labi.android.sync.photo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.LaBiPhotoSyncActivity;
import com.belvinia.labi.android.utility.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter
{
    /**
     * Size suffix inserted before the file extension; both %d values take
     * LaBiPhotoSyncActivity.photoSize.
     */
    private static String thumbFormat = "=C%dx%d+1+1";

    public static ImageLoader sharedHelper = new ImageLoader();

    ArrayList photos;

    Context context;

    public PhotoGridAdapter(Context c, ArrayList photos)
    {
        super();
        this.photos = photos;
        this.context = c;
    }

    /**
     * Ensures a leading slash, inserts the size suffix before the last dot, then prefixes the
     * fixed image host. With photoSize 120, "a/b.jpg" becomes "/a/b=C120x120+1+1.jpg" after the
     * host. A path with no dot gets no suffix.
     */
    public static String buildThumbUrl(String path)
    {
        String url;
        if (path != null && !path.startsWith("/"))
        {
            path = "/" + path;
        }
        int lastDotIndex = -1;
        if (path != null)
        {
            lastDotIndex = path.lastIndexOf(".");
            if (lastDotIndex != -1)
            {
                String baseurl = path.substring(0, lastDotIndex);
                String exturl = path.substring(lastDotIndex, path.length());
                baseurl += String.format(thumbFormat,
                        LaBiPhotoSyncActivity.photoSize, LaBiPhotoSyncActivity.photoSize);
                path = baseurl + exturl;
            }
        }
        url = "http://img.example" + path;

        return url;
    }

    /**
     * A null list gives null; an out-of-range position throws from ArrayList.get.
     */
    public PhotoItem getPhoto(int position)
    {
        if (photos != null)
        {
            return (PhotoItem) photos.get(position);
        }
        else
        {
            return null;
        }
    }

    String showType;

    public void setShowType(String showType)
    {
        this.showType = showType;
    }

    String showKey;

    public void setShowKey(String showKey)
    {
        this.showKey = showKey;
    }

    public int getCount()
    {
        return photos == null ? 0 : photos.size();
    }

    public Object getItem(int position)
    {
        return getPhoto(position);
    }

    /**
     * The position doubles as the id, so ids follow list order rather than the photo.
     */
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView i = null;

        if (convertView == null)
        {

            // New cells use the application context and square layout params sized photoSize by
            // photoSize.
            i = new ImageView(LaBiApp.getInstance());
            i.setScaleType(ImageView.ScaleType.CENTER);
            i.setLayoutParams(new AbsListView.LayoutParams(
                    LaBiPhotoSyncActivity.photoSize,
                    LaBiPhotoSyncActivity.photoSize));
            i.setBackgroundColor(Color.WHITE);

        }
        else
        {
            i = (ImageView) convertView;
        }
        // A recycled view may still show another photo and carry its listener, so the placeholder
        // and a listener for this position are reset on every call before Picasso loads.
        i.setImageResource(R.drawable.pictures_no);
        i.setOnClickListener(new PhotoClickListener(this, position));
        PhotoItem photo = (PhotoItem) photos.get(position);
        
        String photoThumbPath = buildThumbUrl(photo.getUrl());

        Picasso.with(this.context).load(photoThumbPath).error(R.drawable.pictures_no)
                .placeholder(R.drawable.pictures_no)
                .into(i);
        return i;
    }

}
