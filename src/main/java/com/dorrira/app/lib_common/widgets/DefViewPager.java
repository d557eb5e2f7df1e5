/*
 * With the fix on, the pager tells its parent on every event whether it may intercept: it stores
 * the start point on down, compares against it on each move, and hands control back on up or
 * cancel. With the fix off, events pass through untouched.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, with fixGesture on, keeps horizontal swipes from being taken by a vertically
 * scrolling parent (for example a pager inside a list).
 */
public class DefViewPager extends ViewPager {

    private boolean fixGesture = false;
    private float downX, downY;

    public DefViewPager(Context context) {
        super(context);
    }

    public DefViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否处理滑动冲突
     */
    public void setFixGesture(boolean fixGesture) {
        this.fixGesture = fixGesture;
    }

    /**
     * While the finger moves more sideways than up or down, the parent is asked not to intercept;
     * a mostly vertical move is left to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fixGesture && getParent() != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The gesture is claimed at once, so the parent cannot take it before the
                    // direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ties count as horizontal: 10 px sideways and 10 px down keeps the pager in
                    // control, while 5 px sideways and 12 px down lets the parent intercept.
                    boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                    getParent().requestDisallowInterceptTouchEvent(horizontal);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
