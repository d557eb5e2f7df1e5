/*
 * Stand-in for the QQ open SDK's Tencent (not served): shares go through the QQ app, and this device has none.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Without the QQ app the share can't start: the listener hears an error, as from the real SDK.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Even when isQQInstalled is true the listener gets this error; the real SDK opens QQ's
        // share screen instead.
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ not installed", appId));
        }
    }

    /**
     * Hands a result from the QQ app to the listener; there is no QQ app here, so no result of its
     * arrives and nothing is handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
