/*
 * Untyped success-or-error callback given to the date and match row holders.
 */
package com.dorrira.app.module_live.listener;

public interface ResultCallback {
    void onResult(Object result);

    void onError(String errMsg, int rspCode);
}
