/*
 * Adds nothing to SwipeRefreshLayout; only the code and XML constructors exist, so it can be built
 * in code or inflated from a layout.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新控件: the screens use SwipeRefreshLayout's API as it is, under this name.
 */
public class DefSwipeRefreshLayout extends SwipeRefreshLayout {

    public DefSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DefSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
