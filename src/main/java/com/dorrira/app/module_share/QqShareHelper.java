/*
 * Wraps the QQ SDK's Tencent object to check whether QQ is installed and to send a link share. The
 * constructor builds the Tencent instance from the application context. After that, either share
 * method fills a Bundle and hands it to shareToQQ with the caller's IUiListener. The two share
 * methods differ only in where the title, summary, link and image come from.
 */
package com.dorrira.app.module_share;

import android.app.Activity;
import android.os.Bundle;

import com.dorrira.app.lib_common.base.BaseApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 描述: QQ分享帮助类
 */

public class QqShareHelper {

    /**
     * QQ应用的appId
     */
    private final String appId = "YOUR_QQ_APP_ID";
    /**
     * QQ分享核心类，用于直接获取QQ信息，进行分享
     */
    private Tencent tencent = null;

    /**
     * 构造方法
     */
    public QqShareHelper() {
        // Uses the application instance rather than an activity, so the helper keeps no activity
        // of its own; each call passes its activity in.
        tencent = Tencent.createInstance(appId, BaseApplication.getInstance());
    }

    public boolean isQqAvailable(Activity activity) {
        return tencent.isQQInstalled(activity);
    }

    public void shareDefaultToQq(final Activity activity, IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "球知体育");
        params.putString("summary", "球你所求，知你未知");
        params.putString("targetUrl", "http://share.example/rab/H5/qiuzhi/download/m.html");
        params.putString("imageUrl", "http://share.example/rab/web/icon/logo.png");
        params.putString("appName", "球知体育");
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, listener);
    }

    public void shareToQq(final Activity activity, IUiListener listener, String title, String summary, String targetUrl, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "球知体育");
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, listener);
    }
}
