/*
 * Callback that receives a boolean open or closed state when a switch changes.
 */
package com.dorrira.app.lib_common.click;

/**
 * 开关回调
 */
public interface SwitchCallback {

    void onSwitch(boolean isOpen);
}
