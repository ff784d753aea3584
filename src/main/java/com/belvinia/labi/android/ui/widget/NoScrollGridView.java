/*
 * A GridView whose onMeasure swaps in an oversized AT_MOST height, so the grid sizes itself to fit
 * all its rows.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure at full height so the grid never scrolls by itself
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The >> 2 keeps the size below the two mode bits that MeasureSpec packs into the top of
		// the int.
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
