package com.dorrira.app.lib_common.click;

/**
 * Range回调
 */
public interface RangeCallback {

    /**
     * Range变化
     */
    void onRangeChanged(long start, long stop, boolean userTriggered);
}
