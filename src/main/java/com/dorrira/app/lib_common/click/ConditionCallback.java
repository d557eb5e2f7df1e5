package com.dorrira.app.lib_common.click;

/**
 * 条件回调
 */
public interface ConditionCallback {

    /**
     * 是否准备好
     */
    boolean isReady();
}
