package com.dorrira.app.lib_common.click;

/**
 * 加载回调
 */
public interface LoadingCallback {

    /**
     * 开始显示loading
     */
    void onLoadStart();

    /**
     * 结束显示loading
     */
    void onLoadEnd();

}
