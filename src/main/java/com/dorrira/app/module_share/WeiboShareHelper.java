/*
 * Handles Weibo authorization and posting through one eagerly created shared instance. authorize
 * starts SSO login, and WeiboAuthListener then stores the token and a login flag in preferences
 * before calling back. isAuthorizedCached and hasValidToken read those two back to decide whether
 * a share may go ahead. share builds a WbShareHandler bound to the top activity and sends a
 * multi-part message. The host activity must forward onActivityResult for login and onNewIntent
 * for the share result. Because the instance is shared, its activity, callback and handler fields
 * hold whatever the most recent call stored.
 */
package com.dorrira.app.module_share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dorrira.app.lib_common.base.ActivityStack;
import com.dorrira.app.lib_common.utils.BitmapUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_share.callback.AuthCallback;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 描述: 微博分享帮助类
 */

public class WeiboShareHelper {

    /**
     * 微博分享辅助类实例
     */
    private static final WeiboShareHelper instance = new WeiboShareHelper();
    /**
     * 应用在微博开发者中心的appKey
     */
    private final String appKey = "YOUR_WEIBO_APP_KEY";
    /**
     * 应用在微博开发者中心的回调页
     */
    private final String redirectUrl = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth";
    /**
     * 当前启动该分享页面的上下文
     */
    private Activity activity = null;
    /**
     * 授权回调
     */
    private AuthCallback authCallback = null;
    /**
     * Sso授权辅助对象，用于微博的授权和SSO登录
     */
    private SsoHandler ssoHandler = null;
    /**
     * 分享微博的核心类
     */
    private WbShareHandler shareHandler = null;
    /**
     * 分享核心类绑定的Activity
     */
    private Activity shareActivity = null;

    /**
     * 构造方法（私有单例模式）
     */
    private WeiboShareHelper() {}

    /**
     * 获取实例的方法
     * @return 微博分享辅助类实例
     */
    public static WeiboShareHelper getInstance() {
        return instance;
    }

    /**
     * 获取应用的appKey
     * @return 应用的appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获取应用的回调页
     * @return 应用的回调页
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * 这个方法在分享Activity的onActivityResult函数调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens unless authorize has created ssoHandler; the handler is kept after
        // login, so later results still reach it.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 这个方法在分享Activity的onNewIntent函数调用
     */
    public void onNewIntent(Intent intent) {
        // Each outcome shows a toast and clears shareHandler, so the next share builds and
        // registers a fresh handler.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    DialogUtils.showToast("分享成功!");
                    shareHandler = null;
                }

                @Override
                public void onWbShareCancel() {
                    DialogUtils.showToast("取消分享!");
                    shareHandler = null;
                }

                @Override
                public void onWbShareFail() {
                    DialogUtils.showToast("分享失败!");
                    shareHandler = null;
                }
            });
        }
    }

    /*************************************** 微博授权与分享 ******************************************/

    /**
     * 发起授权登录
     * @param activity 当前启动该微博登录界面的Activity
     * @param authCallback 授权后回调接口
     */
    public void authorize(Activity activity, AuthCallback authCallback) {
        // The activity and callback are stored because WeiboAuthListener, an inner class, reads
        // them when login finishes; a second authorize replaces both.
        this.activity = activity;
        this.authCallback = authCallback;
        ssoHandler = new SsoHandler(activity);
        // A new SsoHandler per call ties onActivityResult to the latest login attempt.
        ssoHandler.authorize(new WeiboAuthListener());
    }

    /**
     * 分享微博（可以选择是否分享文字、图片、网页）
     */
    public void share(String text, String title, String actionUrl, Bitmap shareBitmap, boolean withText, boolean withImage, boolean withWebpage) {
        // Uses the top activity from ActivityStack, not the caller's. The handler below is
        // rebuilt when the top activity differs from the one it was built with.
        activity = ActivityStack.getInstance().getTopActivity();
        // Registration happens only when a handler is built, not on every share.
        if (shareHandler == null || shareActivity != activity) {
            shareActivity = activity;
            shareHandler = new WbShareHandler(activity);
            shareHandler.registerApp();
            shareHandler.setProgressColor(0xff33b5e5);
        }

        TextObject textObject = new TextObject();
        textObject.text = text;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);

        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a newly generated identifier.
        mediaObject.identify = Utility.generateGUID();
        // With an image, the webpage object carries no title or description; without one, they are
        // taken from title and text.
        if (!withImage) {
            mediaObject.title = title;
            mediaObject.description = text;
        }
        // The webpage thumbnail is always the app icon resource, not shareBitmap.
        Bitmap thumbBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_share_icon);
        mediaObject.thumbData = BitmapUtils.bitmapToBytes(thumbBitmap);
        mediaObject.actionUrl = actionUrl;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each part is attached only when its flag is true; ShareManager passes true for all
        // three.
        if (withText) {
            weiboMessage.textObject = textObject;
        }
        if (withImage) {
            weiboMessage.imageObject = imageObject;
        }
        if (withWebpage) {
            weiboMessage.mediaObject = mediaObject;
        }
        // The message goes through the handler built for the current top activity.
        shareHandler.shareMessage(weiboMessage, false);
    }

    /*************************************** 授权判断与缓存 ******************************************/

    /**
     * 判断程序是否已经授权
     * @return 如果返回true，直接分享，否则进入登录界面
     */
    public boolean isAuthorizedCached() {
        // The flag defaults to false when absent and is written true by
        // WeiboAuthListener.onSuccess.
        boolean isLogin = PreferenceUtils.getBoolean2("sp_key_weibo_oauth_state", false);
        return isLogin;
    }

    /**
     * 检查授权证书是否有效
     * @param activity 当前调用该方法的activity
     * @return 如果返回true，直接分享，否则进入登录界面
     */
    public boolean hasValidToken(Activity activity) {
        boolean isValidToken = false;
        //读取保存的Token信息
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
        if (accessToken != null) {
            String token = accessToken.getToken();
            long expiresTime = accessToken.getExpiresTime();
            String refreshToken = accessToken.getRefreshToken();
            String uid = accessToken.getUid();
            // A token counts as valid up to and including its expiry millisecond; a null token
            // gives false.
            if (System.currentTimeMillis() <= expiresTime) {
                isValidToken = true;
            }
        }
        return isValidToken;
    }

    /**
     * 微博授权监听类
     */
    private class WeiboAuthListener implements WbAuthListener {

        /**
         * Only a valid session is saved and reported; an invalid one is dropped without a toast or
         * callback.
         */
        @Override
        public void onSuccess(final Oauth2AccessToken accessToken) {
            if (accessToken != null && accessToken.isSessionValid()) {
                // The token is written through the activity stored by the most recent authorize or
                // share call.
                AccessTokenKeeper.writeAccessToken(activity, accessToken);
                PreferenceUtils.putBoolean2("sp_key_weibo_oauth_state", true);
                DialogUtils.showToast("授权成功！");
                if (authCallback != null) {
                    authCallback.onAuthSuccess();
                }
            }
        }

        @Override
        public void cancel() {
            // Cancel only shows a toast; the stored AuthCallback is not invoked, so the pending
            // share does not run.
            DialogUtils.showToast("取消授权！");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // An empty or null SDK message falls back to the fixed failure toast.
            String message = errorMessage.getErrorMessage();
            if (TextUtils.isEmpty(message)) {
                DialogUtils.showToast("授权失败！");
            } else {
                DialogUtils.showToast(message);
            }
        }
    }
}
