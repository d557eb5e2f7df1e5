/*
 * Callback with no arguments, called to run an action.
 */
package com.dorrira.app.lib_common.click;

/**
 * 执行回调
 */
public interface ActionCallback {

    void onAction();
}
