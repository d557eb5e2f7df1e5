/*
 * Callback with a single no-argument method that carries no result data.
 */
package com.dorrira.app.module_share.callback;

/**
 * 授权成功回调
 */
public interface AuthCallback {
    void onAuthSuccess();
}
