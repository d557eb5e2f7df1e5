/*
 * RecyclerView subclass that checks after every scroll callback whether the list moved down and
 * can no longer scroll further, and then calls the single FinishCallback held in a field.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorrira.app.lib_common.click.FinishCallback;

/**
 * RecyclerView that reports when the list is scrolled down to its end (used to load the next
 * page).
 */
public class DefRecylerView extends RecyclerView {

    private FinishCallback onSlideBottomListener = null;

    public DefRecylerView(Context context) {
        super(context);
    }

    public DefRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefRecylerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置滑动到底部监听; null stops the reports.
     */
    public void setOnSlideBottomListener(FinishCallback listener) {
        this.onSlideBottomListener = listener;
    }

    /**
     * Called on every downward scroll that leaves the list unable to scroll further down, so the
     * listener may hear it more than once per gesture.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 skips upward scrolls and zero-delta callbacks, so a list short enough to show
        // every item never reports; canScrollVertically(1) asks whether any content remains below.
        if (onSlideBottomListener != null && dy > 0 && !canScrollVertically(1)) {
            onSlideBottomListener.onFinish();
        }
    }
}
