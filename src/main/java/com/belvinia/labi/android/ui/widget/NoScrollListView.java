/*
 * A ListView that sets single choice, a transparent cache colour hint, a title_back_color divider
 * and side padding, and that measures its height to fit all its rows, the same way
 * NoScrollGridView does.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;
import com.belvinia.labi.android.R;

public class NoScrollListView extends ListView {
	public NoScrollListView(Context context) {
		super(context);

		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		this.setSelection(0);
		// Both constructors repeat this setup, so a change to one must be mirrored in the other.
		// Divider height and padding are raw pixels, not dp.
		Drawable d = getResources().getDrawable(R.color.title_back_color);
		setDivider(d);
		setDividerHeight(2);
		setPadding(30, 0, 30, 0);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		this.setSelection(0);

		Drawable d = getResources().getDrawable(R.color.title_back_color);
		setDivider(d);
		setDividerHeight(2);
		setPadding(30, 0, 30, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure at full height so the list never scrolls by itself
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
