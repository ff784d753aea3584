package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belvinia.labi.android.R;

/**
 * A push row's file icon: the category icon as the under image, and over it a warning badge while
 * the push's channel state is a failure.
 */
public class PushCoverImage extends CoverImageButton {

	public PushCoverImage(Context context) {
		super(context);
	}

	public PushCoverImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Channel types 5 and 6 (upload failed) and 7 (failed) get the warning badge; every other
	 * state clears it.
	 */
	public void forStateIcon(int channelType) {
		if (channelType == 5 || channelType == 6 || channelType == 7)
			setTopImage(R.drawable.status_waring);
		else
			setTopImage(-1);
	}
}
