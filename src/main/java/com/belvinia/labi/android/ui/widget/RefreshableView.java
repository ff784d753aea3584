/*
 * Lets the user pull a list or scroll view down to ask for a refresh. A header sits above the
 * content with a negative top margin; drags move that margin by half the finger distance, and a
 * Scroller stepped in computeScroll animates it back. Releasing with the margin above 0 calls
 * refresh, which parks the header at 0 and tells the listener "start". Nothing here calls
 * finishRefresh, so the owner must call it to hide the header and send "end". Touches are taken
 * from the child only when it is at its top, or when moving up during a refresh.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;

/**
 * Pull-to-refresh container. Child 0 is the header, hidden above the top by a negative top margin.
 * Child 1 must be a ListView or ScrollView for pulling to start. Both constructors call initView,
 * which builds the header and scroller.
 */
public class RefreshableView extends LinearLayout implements
		GestureDetector.OnGestureListener {
	private static final String TAG = "RefreshableView";
	private Context mContext;
	private ProgressBar bar;
	private ImageView imgView;
	private TextView tvTime;
	private TextView tvDown;
	private View headView;
	private Scroller mScroller;
	private RotateAnimation animation;
	private RotateAnimation animation1;
	private RefreshableView$RefreshListener refreshListener;
	public static final String STRAT_REFRESH = "start";
	public static final String END_REFRESH = "end";
	/**
	 * Header prompts; defaults come from string resources in initView, and the three setters below
	 * replace them.
	 */
	private String strRealse, strRefreshing, strDown;
	private int lastX;
	private int lastY;
	private boolean isMoving = false; // 是否开始滑动
	/**
	 * Negative pixel height for -60dp. It is the header margin when fully hidden and the lowest
	 * margin computeScroll allows.
	 */
	private int roofHeight = DeviceInfo.dipToPx(LaBiApp.getInstance(), -60.0f);
	private boolean isRefreshable = true;
	private boolean isRefreshing = false; // 如果正在刷新，禁止往上滑动
	
	/**
	 * True while the arrow is at its starting angle. doMovement flips it so each rotation starts
	 * once per crossing of margin 0, not on every move.
	 */
	boolean mark1=true;
	boolean mark2=true;
	
	public RefreshableView(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}
	
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	/**
	 * The header is added here as child 0 with margin roofHeight, so it starts hidden; content
	 * added afterwards becomes child 1, the one canScroll checks.
	 */
	private void initView() {
		mScroller = new Scroller(mContext);
		headView = LayoutInflater.from(mContext).inflate(R.layout.push_refreash_layout,null);
		imgView = (ImageView) headView.findViewById(R.id.ani_arrow);
		bar = (ProgressBar) headView.findViewById(R.id.progressbar);
		tvDown = (TextView) headView.findViewById(R.id.tv_down);
		tvTime=(TextView) headView.findViewById(R.id.tv_time);
		LayoutParams layoutParams = new LayoutParams(
				 LayoutParams.FILL_PARENT,
	             LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = roofHeight;
		layoutParams.gravity = Gravity.CENTER;
		addView(headView, layoutParams);
		strDown=mContext.getResources().getString(R.string.label_pulldown_refresh);
		strRealse=mContext.getResources().getString(R.string.label_release_refresh);
		strRefreshing=mContext.getResources().getString(R.string.label_refreshing);
		// Two 200 ms rotations about the arrow's center: animation turns it to -180 degrees and
		// animation1 back to 0. fillAfter keeps the end angle on screen.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation1 = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setInterpolator(new LinearInterpolator());
		animation1.setDuration(200);
		animation1.setFillAfter(true);

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// lastY moves on every event, so m is the step since the last event, not since the touch
		// began. lastY is shared with onTouchEvent, so after a steal the first move there measures
		// from the last intercepted position.
		int action=ev.getAction();
		int y=(int)ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int m=y-lastY;
			lastY=y;
			// A step of more than 6px downward starts a pull, but only when the content is at its
			// top.
			if(m>6&&canScroll()) 		//如果是往下滑动
			{
				return true;
			}
			if (m < -1 && isRefreshing) {
				// 下拉到一定程度后后，在上拉
				return true;
			}
			break;
		}
		return false;
		
	}
	/**是否可以在滑动*/
	private boolean canScroll(){
		// True only when child 1 is a ListView whose first row is within 3px of the list's top
		// padding at position 0, or a ScrollView scrolled to 0 or above. Any other child, or no
		// child 1, blocks pulling.
		if(getChildCount()>1)
		{
			View view=getChildAt(1);
			if(view instanceof ListView)
			{
				View first=((ListView)view).getChildAt(0);
				// an empty list is at its top
				if(first==null)
				{
					return ((ListView)view).getFirstVisiblePosition()==0;
				}
				int top=first.getTop();
				int pad=((ListView)view).getListPaddingTop();
				if(Math.abs(top-pad)<3&&((ListView)view).getFirstVisiblePosition()==0)
				{
					return true;
				}else{
					return false;
				}
			}else if(view instanceof ScrollView)
			{
				if(((ScrollView)view).getScrollY()<=0)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		// When refresh is disabled, the event is left unconsumed and the header does not move.
		if (!isRefreshable) {
			return false;
		}
		LogUtils.logInfo(TAG, "onTouchEvent() y:" + y);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			int m = y - lastY;
			if ((m < 6&&m>-1) || !isMoving) {
				doMovement(m);
			}
			lastY = y;
			break;

		// Lifting the finger decides between refreshing and sliding the header back.
		case MotionEvent.ACTION_UP:
			fling();
			break;
		}

		// Consumes every event while enabled, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * None of the gesture callbacks changes state; header movement comes from onTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public void computeScroll() {

		// Runs during drawing. While the scroller is active, each frame sets the header margin to
		// its current Y, never below roofHeight, and invalidates to get the next frame.
		if (mScroller.computeScrollOffset()) {
			int oldY = mScroller.getCurrY();
			LayoutParams params = (LayoutParams)headView.getLayoutParams();
			params.topMargin = Math.max(oldY, roofHeight);
			headView.setLayoutParams(params);
			headView.invalidate();
			invalidate();
		}
	}

	/**
	 * 结束滑动
	 */
	private void fling() {
		LayoutParams params = (LayoutParams)headView.getLayoutParams();
		// Only a header pulled fully into view, with a margin above 0, triggers a refresh; a
		// shorter pull, such as margin -20, slides back.
		if (params.topMargin > 0) {
			setRefreshTime(getRefreshTime());
			refresh();
		} else {
			returnInitState();
		}
	}

	/**
	 * 滑动格式
	 *
	 * @param moveY
	 *            滑动距离
	 */
	private void doMovement(final int moveY) {
		
		LogUtils.logInfo(TAG, "domovement moveY:" + moveY);
		// Example: a margin of -90 and a 20px step down gives -90 + 10 = -80, while a -4px step
		// gives -92.
		LayoutParams params = (LayoutParams)headView.getLayoutParams();
		
		 //整体headview的实现移动的距离大概是手指滑动距离的一半。
		int mTopMargin=(int)(params.topMargin + moveY * 0.5f);
		params.topMargin = mTopMargin;//改变参数即可改变显示位置
		headView.setLayoutParams(params);//necessary
		headView.invalidate();
		invalidate();
		// During a refresh the header can still be dragged, but the labels, arrow and bar stay in
		// their refreshing state.
		if (!isRefreshing) {
			tvTime.setVisibility(View.VISIBLE);
			tvDown.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);

			if (mTopMargin > 0) {   //当y轴的位移大于0是在执行操作
				tvDown.setText(strRealse);
				// The last-update line is rewritten on each move while the margin is past 0.
				long time = getRefreshTime();
				setRefreshTime(time);

				if (mark1) {
					imgView.clearAnimation();
					imgView.startAnimation(animation);
					mark1=false;
				}

			} else {
				tvDown.setText(strDown);
				if (!mark1) {
					imgView.clearAnimation();
					imgView.startAnimation(animation1);
					mark1=true;
				}
			}
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		LayoutParams params = (LayoutParams)headView.getLayoutParams();
		LogUtils.logInfo(TAG, "refresh() start");
		int topMargin = params.topMargin;
		tvDown.setText(strRefreshing);
		// Scrolls by -topMargin so the header ends at 0: from 40 it animates down to 0 and stays
		// fully shown while the work runs.
		mScroller.startScroll(0, topMargin, 0, 0 - topMargin);
		invalidate();
		imgView.clearAnimation();
		imgView.setVisibility(View.INVISIBLE);
		bar.setVisibility(View.VISIBLE);
		// isRefreshing and the start callback happen only when a listener is set and no refresh is running.
		if (refreshListener != null && !isRefreshing) {
			isRefreshing = true;
			refreshListener.onRefresh(STRAT_REFRESH);
		}
	}

	/**
	 * 完成刷新
	 */
	public void finishRefresh() {
		// Scrolls from the current margin to roofHeight; from 0 with roofHeight -90, dy is -90. It
		// then turns the arrow back, resets mark1 and isRefreshing, and sends "end" whether or not
		// a refresh was running.
		LayoutParams lp = (LayoutParams)headView.getLayoutParams();
		LogUtils.logInfo("RefreshableView:", "finishRefresh() start");
		int topMargin = lp.topMargin;
		mScroller.startScroll(0, topMargin, 0, 0 - topMargin + roofHeight);
		imgView.clearAnimation();
		imgView.startAnimation(animation1);
		invalidate();
		mark1=true;
		isRefreshing=false;
		if (refreshListener != null) {
			refreshListener.onRefresh(END_REFRESH);
		}
	}

	/**
	 * 初始化状态
	 */
	private void returnInitState() {
		LayoutParams lp = (LayoutParams)headView.getLayoutParams();
		int topMargin = lp.topMargin;
		// While refreshing, a header left at margin 0 or more stays put; one dragged partly up is
		// hidden.
		if (isRefreshing&&topMargin>=0) {  //当正在刷新的时候
			return;
		}
		// The scroll moves a further roofHeight from the current margin. From -30 with roofHeight
		// -90 it runs toward -120, and computeScroll's floor holds the header at -90.
		mScroller.startScroll(0, topMargin, 0, roofHeight);
		invalidate();
	}

	/**
	 * 设置下拉释放区域文本内容
	 */
	public void setReleaseText(String text) {
		strRealse = text;

	}

	/**
	 * 设置下拉文本内容
	 */
	public void setDownText(String text) {
		strDown = text;

	}

	/**
	 * 设置刷新的文本内容
	 */
	public void setRefreshingText(String text) {
		strRefreshing = text;
	}

	/**
	 * 获取上一次刷新的时间
	 */
	private long getRefreshTime() {
        // Latest of the six per-type times in LaBiSettings. Starting from Long.MIN_VALUE means any
        // stored value wins, even 0 or a negative one.
        long contactTime,smsTime,mmsTime,callTime,calendarTime,picTime;
        long max = Long.MIN_VALUE;
        contactTime=LaBiSettings.getContactTime();
        if(contactTime>max){
        		max=contactTime;
        }
        smsTime=LaBiSettings.getSmsTime();
        if(smsTime>max){
        		max=smsTime;
        }
        mmsTime=LaBiSettings.getMmsTime();
        if(mmsTime>max){
        		max=mmsTime;
        }
        callTime=LaBiSettings.getCallTime();
        if(callTime>max){
        		max=callTime;
        }
        calendarTime=LaBiSettings.getCalendarTime();
        if(calendarTime>max){
        		max=calendarTime;
        }
        picTime=LaBiSettings.getPicTime();
        if(picTime>max){
        		max=picTime;
        }
        
        return max;
        
	}

	/**
	 * 设置最近刷新时间
	 *
	 * @param time
	 */
	private void setRefreshTime(Long time) {

		// Zero or negative means no recorded refresh and shows the last-update label with the none
		// text; otherwise the time is formatted to minutes.
		if(time<=0){
			 tvTime.setText(getResources().getString(R.string.label_lastupdate)+":"+
					 getResources().getString(R.string.label_refresh_null));
		}else{
			tvTime.setText(""+time);
			tvTime.setText(getResources().getString(R.string.label_lastupdate)+":"+FormatUtils.formatDateMinutes(time));
		}
	}

	/**
	 * 是否可以刷新
	 *
	 * @param isRefreshable
	 */
	public void setRefreshEnabled(boolean isRefreshable) {
		// Checked in onTouchEvent, which then ignores drags.
		this.isRefreshable = isRefreshable;
	}

	/**
	 * 监听刷新
	 *
	 * @param l
	 */
	public void setRefreshListener(RefreshableView$RefreshListener l) {
		// Replaces any earlier listener. With null there are no start or end callbacks, and
		// refresh then no longer sets isRefreshing.
		refreshListener = l;
	}

}
