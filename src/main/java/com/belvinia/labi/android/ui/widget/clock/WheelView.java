package com.belvinia.labi.android.ui.widget.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items. The current item is drawn in the middle; scrollingOffset is how far
 * the items are moved down from there while the wheel is dragged or flung. Flings and the final
 * snap to an item run through the scroller and WheelScrollHandler (message 0 scrolls, then 1
 * snaps).
 */
public class WheelView extends View {
	/** Message that keeps a fling going and then snaps to an item. */
	static final int MESSAGE_SCROLL = 0;
	/** Message that keeps the snap going and then ends scrolling. */
	static final int MESSAGE_JUSTIFY = 1;
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLLING_DURATION = 400;

	NumericWheelAdapter adapter;
	int currentItem;
	boolean isCyclic;
	boolean isScrollingPerformed;
	int scrollingOffset;
	int lastScrollY;
	Scroller scroller;
	WheelScrollHandler animationHandler = new WheelScrollHandler(this);
	int textSize = 24;

	private GestureDetector gestureDetector;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter list (31 days down to 28) keeps the current item inside it.
		if (currentItem >= adapter.getItemsCount())
			currentItem = adapter.getItemsCount() - 1;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic)
				return;
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, index);
			invalidate();
		}
	}

	int getItemHeight() {
		return textSize * 2;
	}

	void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	void startScrolling() {
		if (!isScrollingPerformed)
			isScrollingPerformed = true;
	}

	void finishScrolling() {
		if (isScrollingPerformed)
			isScrollingPerformed = false;
		invalidate();
	}

	/**
	 * Moves the items by delta pixels (down when positive). Each whole item height passed makes
	 * the previous (or next) item current; a non-cyclic wheel stops at its first and last item.
	 */
	void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
			if (scrollingOffset > steps * itemHeight)
				scrollingOffset = steps * itemHeight;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
			if (scrollingOffset < steps * itemHeight)
				scrollingOffset = steps * itemHeight;
		}
		scrollingOffset -= steps * itemHeight;
		if (pos != currentItem)
			setCurrentItem(pos);
		invalidate();
	}

	/** Scrolls to the nearest whole item, then ends scrolling. */
	void justify() {
		if (adapter == null)
			return;
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		if ((isCyclic || canMove) && Math.abs(offset) > itemHeight / 2)
			offset += offset > 0 ? -itemHeight : itemHeight;
		if (Math.abs(offset) > 1) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = getItemHeight() * VISIBLE_ITEMS;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int centerY = getHeight() / 2;
		itemPaint.setTextSize(textSize);
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + i * itemHeight + scrollingOffset + textSize / 3f;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, itemPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return true;
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
			justify();
		return true;
	}
}
