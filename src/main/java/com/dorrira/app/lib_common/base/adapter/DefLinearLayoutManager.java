/*
 * LinearLayoutManager whose child layout pass catches IndexOutOfBoundsException instead of
 * crashing the list; the three constructors only forward to the matching base constructors.
 */
package com.dorrira.app.lib_common.base.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * DESC  布局子view时捕获IndexOutOfBoundsException,避免崩溃
 */
public class DefLinearLayoutManager extends LinearLayoutManager {

    public DefLinearLayoutManager(Context context) {
        super(context);
    }

    public DefLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public DefLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and printed, after which the method returns
        // normally; any other exception from the base layout still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
