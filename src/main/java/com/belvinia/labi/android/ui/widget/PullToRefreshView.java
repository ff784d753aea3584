package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.belvinia.labi.android.R;

/**
 * Vertical container for a list: a header above it is pulled down to refresh, a footer below it
 * is pulled up to load more. Header and footer sit outside the bounds (negative margins) and are
 * shown by scrolling this view. The content is the first AdapterView or ScrollView child.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** Only half of the finger's move moves the view. */
	private static final float FRICTION = 0.5f;

	private View headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerUpdated;
	private int headerHeight;

	private View footerView;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	private TextView footerText;
	private int footerHeight;

	private View contentView;
	private Scroller scroller;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseAnimation;

	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	private int pullState = PULL_NONE;
	private int lastY;

	private boolean headerEnabled = true;
	private boolean footerEnabled = true;
	private boolean headerEventEnabled = true;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		scroller = new Scroller(getContext());
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);

		headerView = LayoutInflater.from(getContext()).inflate(R.layout.vw_headview, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.pullrefresh_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pullrefresh_headerprogressbar);
		headerText = (TextView) headerView.findViewById(R.id.pullrefresh_tips);
		headerUpdated = (TextView) headerView.findViewById(R.id.pullrefresh_lastupdated);
		headerArrow.setImageResource(R.drawable.pullrefresh_arrow);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.label_pulldown_refresh);
		headerUpdated.setVisibility(View.GONE);
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(headerView, 0, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.vw_footview, this, false);
		footerArrow = (ImageView) footerView.findViewById(R.id.footer_bt_down);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footerText = (TextView) footerView.findViewById(R.id.footer_text);
		footerArrow.setImageResource(R.drawable.pullrefresh_arrow);
		footerArrow.setRotation(180);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.app_list_ui_more_default);
		footerHeight = measureHeight(footerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
		params.bottomMargin = -footerHeight;
		addView(footerView, params);
		for (int i = 0; i < getChildCount() && contentView == null; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView)
				contentView = child;
		}
	}

	private static int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/** Turns header pulling and footer pulling on or off, showing or hiding their views. */
	public void setHeaderFooterView(boolean header, boolean footer) {
		headerEnabled = header;
		footerEnabled = footer;
		headerView.setVisibility(header ? View.VISIBLE : View.GONE);
		if (footerView != null)
			footerView.setVisibility(footer ? View.VISIBLE : View.GONE);
	}

	public void enableHeaderEvent() {
		headerEventEnabled = true;
	}

	public void disableHeaderEvent() {
		headerEventEnabled = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	public void setLastUpdated(String lastUpdated) {
		headerUpdated.setText(getResources().getString(R.string.label_lastupdate) + ":" + lastUpdated);
		headerUpdated.setVisibility(View.VISIBLE);
	}

	/** Shows the header in its refreshing state and tells the header listener to load. */
	public void headerRefreshing() {
		headerState = REFRESHING;
		headerArrow.clearAnimation();
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.label_refreshing);
		scrollSmoothly(-headerHeight);
		if (headerRefreshListener != null)
			headerRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		footerArrow.clearAnimation();
		footerArrow.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.app_list_ui_more_loading);
		scrollSmoothly(footerHeight);
		if (footerRefreshListener != null)
			footerRefreshListener.onFooterRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		headerState = PULL_TO_REFRESH;
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.label_pulldown_refresh);
		if (footerState != REFRESHING)
			scrollSmoothly(0);
	}

	public void onFooterRefreshComplete() {
		footerState = PULL_TO_REFRESH;
		footerArrow.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.app_list_ui_more_default);
		if (headerState != REFRESHING)
			scrollSmoothly(0);
	}

	private void scrollSmoothly(int y) {
		if (!scroller.isFinished())
			scroller.abortAnimation();
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	private boolean isContentAtTop() {
		if (contentView instanceof ScrollView)
			return contentView.getScrollY() <= 0;
		if (contentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) contentView;
			View first = list.getChildAt(0);
			return first == null
					|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		return false;
	}

	private boolean isContentAtBottom() {
		if (contentView instanceof ScrollView) {
			View child = ((ScrollView) contentView).getChildAt(0);
			return child == null
					|| child.getHeight() <= contentView.getScrollY() + contentView.getHeight();
		}
		if (contentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) contentView;
			View last = list.getChildAt(list.getChildCount() - 1);
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			if (headerState == REFRESHING || footerState == REFRESHING)
				break;
			if (deltaY > 6 && headerEnabled && headerEventEnabled && isContentAtTop()) {
				pullState = PULL_DOWN;
				lastY = y;
				return true;
			}
			if (deltaY < -6 && footerEnabled && footerView != null && isContentAtBottom()) {
				pullState = PULL_UP;
				lastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pullState == PULL_NONE)
			return false;
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int scrollY = getScrollY() - (int) ((y - lastY) * FRICTION);
			lastY = y;
			if (pullState == PULL_DOWN) {
				scrollTo(0, Math.min(scrollY, 0));
				updateHeaderState();
			} else {
				scrollTo(0, Math.max(scrollY, 0));
				updateFooterState();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int released = pullState;
			pullState = PULL_NONE;
			if (released == PULL_DOWN && headerState == RELEASE_TO_REFRESH)
				headerRefreshing();
			else if (released == PULL_UP && footerState == RELEASE_TO_REFRESH)
				footerRefreshing();
			else
				scrollSmoothly(0);
			return true;
		}
		return true;
	}

	/** Flips the header arrow and text when the pull crosses the header's full height. */
	private void updateHeaderState() {
		boolean past = -getScrollY() >= headerHeight;
		if (past && headerState != RELEASE_TO_REFRESH) {
			headerState = RELEASE_TO_REFRESH;
			headerText.setText(R.string.label_release_refresh);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(flipAnimation);
		} else if (!past && headerState == RELEASE_TO_REFRESH) {
			headerState = PULL_TO_REFRESH;
			headerText.setText(R.string.label_pulldown_refresh);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(reverseAnimation);
		}
	}

	/** Flips the footer arrow and text when the pull crosses the footer's full height. */
	private void updateFooterState() {
		boolean past = getScrollY() >= footerHeight;
		if (past && footerState != RELEASE_TO_REFRESH) {
			footerState = RELEASE_TO_REFRESH;
			footerText.setText(R.string.label_release_refresh);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(flipAnimation);
		} else if (!past && footerState == RELEASE_TO_REFRESH) {
			footerState = PULL_TO_REFRESH;
			footerText.setText(R.string.app_list_ui_more_default);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(reverseAnimation);
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
