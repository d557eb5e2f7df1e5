/*
 * Stand-in for the Weibo SDK (not served): login through the Weibo app; there is none on this device, so authorize reports that as a failure.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        // Fails at once even with Weibo installed; the real handler starts a login.
        listener.onFailure(new WbConnectErrorMessage("not_install", "未安装微博客户端"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        }
    }
}
