package com.belvinia.labi.android.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvinia.labi.android.R;

/**
 * An avatar in the update history with a corner badge: orange for the new image, grey for the
 * old one.
 */
public class UpdateHistoryImageView extends ImageView {

	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean isNew;

	public UpdateHistoryImageView(Context context) {
		super(context);
	}

	public UpdateHistoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight()) / 4;
		badgePaint.setColor(getResources().getColor(isNew ? R.color.orange : R.color.grey));
		Path corner = new Path();
		corner.moveTo(getWidth() - size, 0);
		corner.lineTo(getWidth(), 0);
		corner.lineTo(getWidth(), size);
		corner.close();
		canvas.drawPath(corner, badgePaint);
	}
}
