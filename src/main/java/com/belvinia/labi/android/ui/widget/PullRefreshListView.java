/*
 * Wraps a ListView in a FrameLayout, with a refresh header laid out above the top edge and a
 * load-more footer inside the list. dispatchTouchEvent tracks drags while the list is at its top
 * and scrolls the frame by negative amounts to reveal the header. It moves state between DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and changeHeaderViewByState redraws the
 * header and settles the scroll through the Scroller and computeScroll. Releasing past the full
 * header calls the OnRefreshListener; the caller ends the refresh with onRefreshComplete.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Date;

public class PullRefreshListView extends FrameLayout {
	private static final int DONE = 3;

	private static final int PULL_To_REFRESH = 1;

	private static final int REFRESHING = 2;

	private static final int RELEASE_To_REFRESH = 0;

	private BaseAdapter adapter;

	private RotateAnimation animation;

	private ImageView arrowImageView;

	Context context;

	public LinearLayout defineView;

	OnGetMoreListener getMoreListener;

	public LinearLayout headView;

	/**
	 * isBack records that the arrow was flipped so that a return to PULL_To_REFRESH turns it back.
	 * isRecored says whether startY holds a reference for the current gesture.
	 */
	private boolean isBack;
	private boolean isRecored;
	private boolean isRefreshable;

	private TextView lastUpdatedTextView;

	public MyListView listView;

	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private AbsListView.OnScrollListener onScrollListener;

	private ProgressBar progressBar;
	private OnRefreshListener refreshListener;

	private RotateAnimation reverseAnimation;

	private Scroller scroller;
	/**
	 * Finger y from the previous event; move handling scrolls by the difference and then
	 * overwrites it.
	 */
	private int startY;

	private int state = DONE;

	private TextView tipsTextview;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * REFRESHING and DONE also animate the scroll over 500 ms: REFRESHING ends at minus the header
	 * height, keeping the header fully shown, and DONE ends at zero. For example, with a 130 px
	 * header at scrollY -200, REFRESHING passes dy = 200 - 130 = 70 and finishes at -130.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);

			tipsTextview.setText(R.string.app_viewheadstate_2);
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			refreshLastedUpdateTime();

			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.app_viewheadstate_1);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.app_viewheadstate_3);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			// Any settle still running is stopped before a new one starts from the current scroll
			// position.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			scroller.startScroll(0, getScrollY(), 0, -getScrollY()
					- headView.getHeight(), 500);
			break;
		case DONE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.pullrefresh_arrow);

			tipsTextview.setText(R.string.app_viewheadstate_1);

			lastUpdatedTextView.setVisibility(View.VISIBLE);

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 500);
			break;
		}
	}

	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context);
		initHeadview();

		listView = new MyListView(context);

		addView(headView);
		addView(listView);

		// Being clickable makes this frame's own onTouchEvent consume the gesture once
		// onInterceptTouchEvent takes it from the list.
		this.setFocusable(true);
		this.setClickable(true);
	}

	private void initHeadview() {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vw_headview, null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.pullrefresh_arrow);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.pullrefresh_headerprogressbar);
		tipsTextview = (TextView) headView.findViewById(R.id.pullrefresh_tips);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.pullrefresh_lastupdated);

		// Both rotations pivot on the arrow's centre. The 250 ms turn to -180 plays on reaching
		// RELEASE_To_REFRESH; the 200 ms turn back plays when the state returns to
		// PULL_To_REFRESH.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	private void onRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * Uses the current time, so the label shows when this method last ran, not a stored refresh
	 * time.
	 */
	private void refreshLastedUpdateTime() {
		Date lastUpdateDate = new Date(System.currentTimeMillis());
		lastUpdatedTextView.setText(getResources().getString(
				R.string.app_viewupdatetime)
				+ FormatUtils.formatDateTimeSeconds(lastUpdateDate));
	}

	private void trackManualRefreshEvent() {
		View topLevel = (View) getParent();
		if (topLevel instanceof ViewGroup)
			((ViewGroup) topLevel).indexOfChild(this);
	}

	/**
	 * Called by the framework while drawing: while the Scroller runs, each frame scrolls to its
	 * current offset and invalidates to request the next frame.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	int headViewBottom;
	int listFirstItemTop;

	/**
	 * Handles pulls only after setOnRefreshListener has run and only while the list is at its top
	 * or the header shows. The event always continues to super, where onInterceptTouchEvent
	 * decides whether the list still gets it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float y = event.getY();

		if (getScrollY() > 0)
			this.scrollTo(0, 0);

		int l[] = new int[2];
		this.getLocationInWindow(l);

		int t[] = new int[2];
		headView.getLocationInWindow(t);
		// Since the header spans -hh to 0, t[1] - l[1] equals -hh - scrollY and headViewBottom
		// equals -scrollY. With hh = 130: scrollY -80 gives headViewBottom 80 and t[1] - l[1] =
		// -50, so the header is partly shown; scrollY -150 gives t[1] - l[1] = 20, so it is fully
		// shown.
		headViewBottom = t[1] - l[1] + headView.getHeight();
		// Ends at 0 only when the first row sits at the list's top padding with nothing scrolled
		// past; row height times the first visible position moves it away from 0 once the list has
		// scrolled.
		listFirstItemTop = 0;
		if (listView.getChildCount() > 0) {
			int t1[] = new int[2];
			listView.getChildAt(0).getLocationInWindow(t1);
			t1[1] = t1[1] - listView.getPaddingTop();
			listFirstItemTop = t1[1] - l[1];
			if (listFirstItemTop >= 0)
				listFirstItemTop += listView.getChildAt(0).getHeight()
						* listView.getFirstVisiblePosition();
			else if (listFirstItemTop < 0)
				listFirstItemTop -= listView.getChildAt(0).getHeight()
						* listView.getFirstVisiblePosition();
		}

		if (isRefreshable
				&& (listFirstItemTop == 0 || headViewBottom > 0)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecored = false;
				if (listFirstItemTop >= 0 && !isRecored) {
					isRecored = true;
					startY = (int) y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, a partial pull snaps back through DONE and a pull past the full
				// header starts the refresh; during a refresh, an over-pull settles back to
				// exactly the header height.
				if (state != REFRESHING) {

					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
						trackManualRefreshEvent();
					}
				} else if (t[1] - l[1] > 0) {
					changeHeaderViewByState();
				}
				isRecored = false;
				isBack = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) y;

				// If the gesture began below the top, the reference point is taken once the list
				// reaches its top.
				if (!isRecored && listFirstItemTop >= 0) {
					isRecored = true;
					startY = tempY;
				}

				// RELEASE_To_REFRESH drops to PULL_To_REFRESH when the header is only partly
				// shown, and to DONE when it is hidden. PULL_To_REFRESH rises once the header is
				// fully shown. DONE becomes PULL_To_REFRESH as soon as any of the header shows.
				if (state != REFRESHING && isRecored) {
					if (state == RELEASE_To_REFRESH) {

						if ((t[1] - l[1]) <= 0 && headViewBottom > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (headViewBottom <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {

						if ((t[1] - l[1]) > 0) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (headViewBottom <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if (state == DONE && headViewBottom > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (getScrollY() <= 0) {
					// Scrolling is skipped when the list is at its top and the finger moves up, or
					// when refreshing with the header fully shown and the finger moves down.
					if (listFirstItemTop == 0 && startY > tempY
							|| (state == REFRESHING && startY < tempY && (t[1] - l[1]) >= 0)) {
					} else {
						// The drag is damped: a finger moving 90 px down gives (startY - tempY) /
						// 1.8 = -50, which moves the content 50 px down.
						scrollBy(0, (int) ((startY - tempY) / 1.8));
						if (this.onScrollListener != null) {
							onScrollListener.onScroll(
									listView,
									0,
									listView.getLastVisiblePosition()
											- listView.getFirstVisiblePosition(),
									listView.getChildCount());
						}
					}
					this.invalidate();
				} else {
					scrollTo(0, 0);
				}
				startY = tempY;
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	public boolean getGetMoreEnabled() {
		return listView.getMoreState != MyListView.GET_MORE_STATE_DISABLE;
	}

	public LinearLayout getHeadView() {
		return headView;
	}

	public MyListView getListView() {
		return listView;
	}

	public int getSelectedItemPosition() {
		return listView.getSelectedItemPosition();
	}

	public boolean hasMore = true;

	/**
	 * Ends a load-more round: true restores the default footer, false disables it.
	 */
	public void onGetMoreComplete(boolean hasMore) {
		this.hasMore = hasMore;
		if (hasMore)
			listView.getMoreState = MyListView.GET_MORE_STATE_DEFAULT;
		else
			listView.getMoreState = MyListView.GET_MORE_STATE_DISABLE;

		listView.updateGetMoreUi();
	}

	/**
	 * Takes the gesture from the list only while a pull is under way and the list is at its top or
	 * the header shows; in DONE and REFRESHING the list keeps receiving events.
	 */
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if ((state == PULL_To_REFRESH || state == RELEASE_To_REFRESH)
				&& (listFirstItemTop == 0 || headViewBottom > 0))
			return true;
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The passed bounds are ignored; both children are sized from this frame's own width and
		// height.
		r = getWidth();
		b = getHeight();
		Resources rs = context.getResources();
		// header height: 65dp converted to pixels
		float d = rs.getDisplayMetrics().density;
		int hh = (int) (65 * d);
		// Sits wholly above the top edge, so the header is seen only while scrollY is negative.
		headView.layout(0, -hh, r, 0);

		listView.layout(0, 0, r, b);
	}

	/**
	 * Must follow each refresh; until it runs, state stays REFRESHING and the header stays shown.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
		refreshLastedUpdateTime();
	}

	public void setDivider(Drawable d) {
		listView.setDivider(d);
		listView.setDividerHeight(2);
	}

	public void setGetMoreEnabled(boolean getMoreEnabled) {
		if (getMoreEnabled)
			listView.getMoreState = MyListView.GET_MORE_STATE_DEFAULT;
		else
			listView.getMoreState = MyListView.GET_MORE_STATE_DISABLE;

		listView.updateGetMoreUi();
	}

	public void setGetMoreListener(OnGetMoreListener onGetMoreListener) {
		getMoreListener = onGetMoreListener;
	}

	/**
	 * Only replaces the field: the header added in init stays a child, while layout and touch code
	 * use the new reference.
	 */
	public void setHeadView(LinearLayout headView) {
		this.headView = headView;
	}

	public void setListView(MyListView listView) {
		this.listView = listView;
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
		listView.setOnItemSelectedListener(this.onItemSelectedListener);
	}

	/**
	 * 监听下拉刷新事件.
	 * 
	 * @param onRefreshListener
	 *            用户自定义的下拉刷新事件
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		// The only place isRefreshable becomes true, so pulls are ignored until a listener is set.
		refreshListener = onRefreshListener;
		isRefreshable = true;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
		listView.setOnScrollListener(this.onScrollListener);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	/**
	 * Starts a refresh from code without a pull: it jumps to show the header and calls the
	 * listener, with no isRefreshable check.
	 */
	public void startRefresh() {
		refreshLastedUpdateTime();

		state = REFRESHING;
		changeHeaderViewByState();

		scrollTo(0, -headView.getHeight());
		invalidate();
		onRefresh();
	}

	/**
	 * getMoreState is package-visible so the outer view can set it before calling updateGetMoreUi.
	 */
	public class MyListView extends ListView {
		private static final int GET_MORE_STATE_DEFAULT = 1;
		private static final int GET_MORE_STATE_DISABLE = 3;
		private static final int GET_MORE_STATE_LOADING = 2;
		private ImageView getMoreIVdown;
		private ProgressBar getMoreProgress;
		private TextView getMoreText;
		private ViewGroup getMoreView;
		/**
		 * Starts disabled, but the footer only shows a state after updateGetMoreUi runs.
		 */
		int getMoreState = GET_MORE_STATE_DISABLE;
		final PullRefreshListView outer = PullRefreshListView.this;

		public MyListView(Context context) {
			super(context);
			init(context);
		}

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		private void addFooter() {
			getMoreView = (ViewGroup) LayoutInflater.from(
					PullRefreshListView.this.context).inflate(
					R.layout.vw_footview, null);
			getMoreProgress = (ProgressBar) getMoreView
					.findViewById(R.id.footer_progressbar);
			getMoreIVdown = (ImageView) getMoreView
					.findViewById(R.id.footer_bt_down);
			getMoreText = (TextView) getMoreView.findViewById(R.id.footer_text);
			getMoreView.setOnClickListener(new LoadMoreClickListener(MyListView.this));
			addFooterView(getMoreView);
		}

		private void init(Context context) {
			this.setCacheColorHint(context.getResources().getColor(
					R.color.app_backgroundColor));
			this.setSelector(R.color.app_backgroundColor);
			// A 2 by 4 RGB_565 bitmap built from an inline pixel array serves as the divider,
			// drawn 2 px high.
			Bitmap b = Bitmap.createBitmap(new int[]{0xffdedede, 0xffdedede, 0xffdedede, 0xffdedede, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, }, 2, 4, Bitmap.Config.RGB_565);
			this.setDivider(new BitmapDrawable(b));
			this.setDividerHeight(2);
			this.setSmoothScrollbarEnabled(true);
			this.setFooterDividersEnabled(false);
			// The footer is added in the constructor, before any setAdapter call, which older
			// ListView versions require for footers.
			addFooter();
		}

		final void updateGetMoreUi() {
			switch (getMoreState) {
			case GET_MORE_STATE_DEFAULT:
				getMoreView.setVisibility(View.VISIBLE);
				getMoreProgress.setVisibility(View.GONE);
				getMoreIVdown.setVisibility(View.VISIBLE);
				getMoreText.setText(R.string.app_list_ui_more_default);
				break;
			case GET_MORE_STATE_LOADING:
				getMoreView.setVisibility(View.VISIBLE);
				getMoreProgress.setVisibility(View.VISIBLE);
				getMoreIVdown.setVisibility(View.GONE);
				getMoreText.setText(R.string.app_list_ui_more_loading);
				break;
			case GET_MORE_STATE_DISABLE:
				// INVISIBLE keeps the footer's space in the list, unlike GONE.
				getMoreView.setVisibility(View.INVISIBLE);
				getMoreProgress.setVisibility(View.GONE);
				getMoreIVdown.setVisibility(View.GONE);
				getMoreText.setText(R.string.app_list_ui_more_disable);
				break;
			}
		}
	}

	public interface OnGetMoreListener {
		void onGetMore();
	}

	/**
	 * Called through onRefresh when a pull is released past the full header or when startRefresh
	 * runs.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
