/*
 * A LinearLayoutManager that asks RecyclerView to lay out extra space beyond the visible area, so
 * rows just off screen are built before they scroll in. A positive amount passed to the
 * constructor is used; otherwise the amount is 600.
 */
package com.dorrira.app.module_forum.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {

    /**
     * -1 means "not given". Zero or any negative value also falls back to the default.
     */
    private int extraLayoutSpace = -1;
    private Context context;

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }


    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // For example, a value of 1200 returns 1200, while 0 or -1 returns 600.
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return 600;
    }
}
