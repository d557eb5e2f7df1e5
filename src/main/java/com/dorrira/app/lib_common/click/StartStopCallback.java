/*
 * Callback pair that signals a start and a matching stop to the listener.
 */
package com.dorrira.app.lib_common.click;

public interface StartStopCallback {

    void onStart();

    void onStop();
}
