/*
 * A horizontal sliding container whose only child is a FrameLayout holding the content view; the
 * whole group scrolls so that negative scrollX, down to minus the menu width, shows the menu side
 * and positive scrollX, up to the detail width, shows the detail side. Menu and detail views are
 * registered only for their widths. onInterceptTouchEvent detects a drag, onTouchEvent follows it
 * and snaps on release through a Scroller, and computeScroll advances the Scroller one frame at a
 * time. setMenuView must be called before toggleMenu, which reads the menu width directly.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlidingMenuView extends ViewGroup {
    private FrameLayout container;
    private View detailView;
    /**
     * Set once a move passes the touch slop and is more horizontal than vertical; every down event
     * resets it.
     */
    private boolean isDragging;
    private float lastX;
    private float lastY;
    private View menuView;
    /**
     * The scroll position computed for the current drag move, before it is applied with scrollTo.
     */
    float offsetX;
    private View secondMenuView;
    private Scroller scroller;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private boolean isMenuOpen = false;
    private boolean isIdle = true;

    public SlidingMenuView(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        this.container = new FrameLayout(getContext());
        this.container.setBackgroundColor(-16777216);
        this.scroller = new Scroller(getContext());
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        super.addView(this.container);
    }

    private int getDetailViewWidth() {
        if (this.detailView == null) {
            return 0;
        }
        return this.detailView.getWidth();
    }

    private int getMenuViewWidth() {
        if (this.menuView == null) {
            return 0;
        }
        return this.menuView.getWidth();
    }

    /**
     * Acts only at the two rest positions. From 0 it scrolls by minus the menu width to open the
     * menu; from minus the width it scrolls by plus the width back to 0. At any intermediate
     * position, such as after a partial drag, it does nothing.
     */
    public void toggleMenu() {
        int width = this.menuView.getWidth();
        int scrollX = getScrollX();
        if (scrollX == 0) {
            animateScrollTo(-width);
            this.isMenuOpen = true;
        } else if (scrollX == (-width)) {
            animateScrollTo(width);
            this.isMenuOpen = false;
        }
    }

    /**
     * Takes a distance, not a destination: the Scroller starts at the current scrollX and moves by
     * i over 300 ms. invalidate leads to computeScroll, which drives the animation.
     */
    void animateScrollTo(int i) {
        int scrollX = getScrollX();
        this.scroller.startScroll(scrollX, getScrollY(), i, getScrollY(), 300);
        invalidate();
    }

    public boolean isMenuOpen() {
        return this.isMenuOpen;
    }

    /**
     * Applies to the direct children, which is the container unless more are added. It runs on
     * each drag move; the cache is switched off again on release or when the Scroller finishes.
     */
    void enableDrawingCache() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setDrawingCacheEnabled(true);
        }
    }

    /**
     * Called while drawing. As long as the Scroller has frames left, it moves to the current point
     * and invalidates to ask for the next frame; once the Scroller is finished, the children's
     * drawing caches are switched off.
     */
    @Override // android.view.View, android.view.ViewParent
    public void computeScroll() {
        if (!this.scroller.isFinished()) {
            if (this.scroller.computeScrollOffset()) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                int currX = this.scroller.getCurrX();
                int currY = this.scroller.getCurrY();
                // Skips scrollTo when nothing moved, which also avoids the extra postInvalidate
                // that the scrollTo override adds.
                if (scrollX != currX || scrollY != currY) {
                    scrollTo(currX, currY);
                }
                invalidate();
                return;
            }
            disableDrawingCache();
            return;
        }
        disableDrawingCache();
    }

    void disableDrawingCache() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setDrawingCacheEnabled(false);
        }
    }

    public View getDetailView() {
        return this.detailView;
    }

    public View getMenuView() {
        return this.menuView;
    }

    public View getnMenuView() {
        return this.secondMenuView;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // MotionEvent action codes: 0 is ACTION_DOWN, 2 is ACTION_MOVE.
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (action) {
            case 0:
                this.isIdle = false;
                this.lastX = x;
                this.lastY = y;
                this.isDragging = false;
                break;
            case 2:
                float fAbs = Math.abs(x - this.lastX);
                float fAbs2 = Math.abs(y - this.lastY);
                // Example with a touch slop of 8: a move 12 px sideways and 5 px down is
                // intercepted, but 12 px sideways and 15 px down is not, so mostly vertical
                // gestures stay with the children.
                if (fAbs > this.touchSlop && fAbs > fAbs2) {
                    this.isDragging = true;
                    this.lastX = x;
                }
                break;
        }
        // Returning true passes the rest of the gesture to onTouchEvent.
        return this.isDragging;
    }

    @Override // android.view.ViewGroup
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // The container fills the whole group; the menu and detail views are not laid out here.
        this.container.layout(0, 0, i3 - i, i4 - i2);
    }

    @Override // android.view.View
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        this.container.measure(i, i2);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int xVelocity = 0;
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionEvent);
        // Action codes: 0 down, 1 up, 2 move, 3 cancel.
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (action) {
            case 0:
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.lastX = x;
                this.lastY = y;
                // Two kinds of down are declined: one with the menu fully open and x left of the
                // menu width, and one with the detail side fully shown and x right of the menu
                // width. Returning false on a down means this view gets none of that gesture's
                // later events.
                if (getScrollX() != (-getMenuViewWidth()) || this.lastX >= getMenuViewWidth()) {
                    if (getScrollX() != getDetailViewWidth() || this.lastX <= getMenuViewWidth()) {
                        break;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            case 1:
            case 3:
                // Only a recognised drag snaps on release; a tap leaves the position unchanged.
                if (this.isDragging) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000);
                    int xVelocity2 = (int) velocityTracker.getXVelocity();
                    int scrollX = getScrollX();
                    // Despite its name, xVelocity holds the distance to the snap target. On the
                    // menu side the halfway point decides. With a menu width of 200 and scrollX
                    // -120, -120 < -100, so it moves -80 to -200 (menu open); at scrollX -60 it
                    // moves +60 back to 0.
                    if (scrollX < 0) {
                        if (scrollX < (-getMenuViewWidth()) / 2) {
                            xVelocity = (-getMenuViewWidth()) - scrollX;
                        } else if (scrollX >= (-getMenuViewWidth()) / 2) {
                            xVelocity = -scrollX;
                        }
                    } else {
                        // On the detail side with a detail width of 300: scrollX 200 > 150 moves
                        // +100 to 300, while scrollX 100 moves -100 to 0.
                        if (scrollX > getDetailViewWidth() / 2) {
                            xVelocity = getDetailViewWidth() - scrollX;
                        } else if (scrollX <= getDetailViewWidth() / 2) {
                            xVelocity = -scrollX;
                        }
                    }
                    animateScrollTo(xVelocity);
                    // Open state is judged from the target: a snap to minus the menu width marks
                    // the menu open, and a snap to 0 or to the detail side marks it closed.
                    this.isMenuOpen = scrollX + xVelocity < 0;
                    disableDrawingCache();
                    break;
                }
                break;
            case 2:
                // Moves are followed only during a recognised drag and only when SlidingActivity's
                // device check returns false.
                if (!SlidingActivity.isMeizuDevice() && this.isDragging) {
                    enableDrawingCache();
                    // The finger movement reversed: dragging right by 10 px gives -10, which
                    // lowers scrollX toward the menu side.
                    float scrollX2 = this.lastX - x;
                    this.lastX = x;
                    float scrollX3 = getScrollX();
                    this.offsetX = scrollX2 + scrollX3;
                    // Dragging right while already on the menu side is clamped between minus the
                    // menu width and 0. For example, with width 200, scrollX -190 and delta -30,
                    // the result -220 becomes -200.
                    if (scrollX2 < 0.0f && scrollX3 < 0.0f) {
                        float menuViewWidth = -getMenuViewWidth();
                        if (this.offsetX > 0.0f) {
                            this.offsetX = 0.0f;
                        } else if (this.offsetX < menuViewWidth) {
                            this.offsetX = menuViewWidth;
                        }
                    } else if (scrollX2 > 0.0f && scrollX3 > 0.0f) {
                        // Dragging left on the detail side moves at one twentieth of the finger: a
                        // delta of 40 from scrollX 100 gives 102. From exactly 0, or when heading
                        // back toward 0, the scroll follows the finger one to one without
                        // clamping.
                        this.offsetX = scrollX3 + (scrollX2 / 20.0f);
                    }
                    scrollTo((int) this.offsetX, getScrollY());
                    break;
                }
                break;
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        return true;
    }

    /**
     * Every scroll, including the Scroller steps from computeScroll, is followed by
     * postInvalidate, which Android allows from any thread.
     */
    @Override // android.view.View
    public void scrollTo(int i, int i2) {
        super.scrollTo(i, i2);
        postInvalidate();
    }

    public void setDetailView(View view) {
        this.detailView = view;
    }

    /**
     * The menu view is stored only so toggleMenu and snapping can read its width; it is not added
     * as a child.
     */
    public void setMenuView(View view) {
        this.menuView = view;
    }

    /**
     * Replaces whatever the container held, so after this call the container has exactly one
     * child.
     */
    public void setView(View view) {
        if (this.container.getChildCount() > 0) {
            this.container.removeAllViews();
        }
        this.container.addView(view);
    }

    public void setnMenuView(View view) {
        this.secondMenuView = view;
    }
}
