/*
 * Layout that holds a left and a right menu view plus a SlidingMenuView container for the centre
 * content. setLeftView and setRightView must be called before setCenterView, because setCenterView
 * passes the views stored so far to the container. closeMenu and isMenuShown delegate to the
 * container, which is null until setCenterView runs.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    private View leftMenuView;
    private View rightMenuView;
    private SlidingMenuView slidingContainer;

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context) {
        super(context);
    }
    
    public void closeMenu() {
        slidingContainer.toggleMenu();
    }
    
    public boolean isMenuShown() {
        return slidingContainer.isMenuOpen();
    }

    /**
     * sets center view.
     */
    public void setCenterView(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slidingContainer = new SlidingMenuView(getContext());
        // The container is added last, so RelativeLayout draws it over the two side views.
        addView(slidingContainer, layoutParams);
        slidingContainer.setView(view);

        slidingContainer.invalidate();

        slidingContainer.setMenuView(leftMenuView);
        slidingContainer.setDetailView(rightMenuView);        
    }

    /**
     * set left view
     */
    public void setLeftView(View v) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(v, layoutParams);
        leftMenuView = v;
    }
    
    public void setRightView(View v) {        
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The right menu is pinned to the right edge, and the left menu keeps the default top-left
        // position.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(v, layoutParams);
        rightMenuView = v;
    }

}
