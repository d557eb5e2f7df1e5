/*
 * No-argument callback that tells a listener some work has finished.
 */
package com.dorrira.app.lib_common.click;

/**
 * 完成回调
 */
public interface FinishCallback {

    void onFinish();
}
