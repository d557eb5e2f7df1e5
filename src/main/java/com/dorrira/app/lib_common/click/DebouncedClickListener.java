/*
 * Wraps a ClickCallback and forwards a click only when more than 600 ms have passed since the last
 * forwarded click. Dropped clicks do not move the window, and each instance keeps its own timing.
 */
package com.dorrira.app.lib_common.click;

import android.view.View;

import java.util.Calendar;

/**
 * 防抖的View响应方法
 */
public class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;
    private ClickCallback listener = null;

    public DebouncedClickListener(ClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // lastClickTime starts at 0, so the first click always passes; after a click at 1000, one
        // at 1500 is dropped and one at 1601 passes.
        if (currentTime - lastClickTime > 600) {
            lastClickTime = currentTime;
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }
}
