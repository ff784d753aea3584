// Stand-in for the third-party gesture image view that no registry serves: a plain ImageView.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the third-party gesture image view, which no registry serves. The app only uses
 * it as an ImageView (ui.widget.PhotoViewItem, layout photo_shared_viewitem), so it is a plain
 * ImageView that layouts can inflate.
 */
public class GestureImageView extends ImageView {
	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
