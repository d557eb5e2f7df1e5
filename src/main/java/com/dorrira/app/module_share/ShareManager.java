/*
 * Coordinates sharing to WeChat chat, WeChat timeline, Weibo and QQ, either through the chooser
 * dialog or straight to one platform. Public entry points set shareMode (0 for the built-in
 * default content, 1 to 3 for a caller's ShareInfo). They then either show the dialog, which
 * reports the chosen platform back through shareTo, or call shareTo directly. shareTo records the
 * platform in shareType, and the host activity must forward onActivityResult and onNewIntent so
 * that Weibo and QQ results reach the platform last chosen. Each platform helper is created on
 * first use and reused afterwards.
 */
package com.dorrira.app.module_share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_share.bean.ShareInfo;
import com.dorrira.app.module_share.callback.AuthCallback;
import com.dorrira.app.module_share.callback.ShareTypeListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享管理器
 */

public class ShareManager implements ShareTypeListener, AuthCallback {

    /**
     * 上下文，用于显示分享弹窗
     */
    private Activity activity = null;
    /**
     * 分享弹窗控件对象
     */
    private ShareDialog shareDialog = null;
    /**
     * 分享的平台类型
     */
    private int shareType = 0;
    /**
     * 0:分享默认内容
     * 1、2、3:分享外部设置的分享内容
     */
    private int shareMode = 0;
    /**
     * 分享内容数据bean
     */
    private ShareInfo shareInfo = null;
    /**
     * 微信分享辅助类
     */
    private WeChatShareHelper wxShareHelper = null;
    /**
     * QQ分享辅助类
     */
    private QqShareHelper qqShareHelper = null;

    /**
     * 构造方法
     * @param activity 上下文
     */
    public ShareManager(Activity activity) {
        // The activity is the context for the dialog, the WeChat helper, resource decoding and the
        // QQ and Weibo calls, and it is held for the manager's lifetime.
        this.activity = activity;
    }

    /**
     * 这个方法在分享页面onActivityResult调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the platform chosen last: Weibo (type 2) or QQ (type 3).
        if (shareType == 2) {
            WeiboShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (shareType == 3) {
            // qqListener receives the QQ result here, so its toasts appear only when the activity
            // forwards this call.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * 这个方法在分享页面onNewIntent调用
     */
    public void onNewIntent(Intent intent) {
        // Only Weibo has a new-intent handler here; for other platforms this call does nothing.
        if (shareType == 2) {
            WeiboShareHelper.getInstance().onNewIntent(intent);
        }
    }

    /*************************************** 授权回调 ******************************************/

    @Override
    public void onAuthSuccess() {}

    /*************************************** ShareTypeListener ******************************************/

    @Override
    public void shareTo(int shareType) {
        // Stored before dispatch so the later activity callbacks know which SDK to route to; an
        // unknown code is stored but starts no share.
        this.shareType = shareType;
        if (shareType == 0) {
            shareToWeChat(true);
        } else if (shareType == 1) {
            shareToWeChat(false);
        } else if (shareType == 2) {
            shareToWeibo();
        } else if (shareType == 3) {
            shareToQq();
        }
    }

    /*************************************** 调用分享 ******************************************/

    /**
     * 直接按分享平台分享
     */
    public void shareInfoByType(ShareInfo info, int type) {
        // Skips the dialog; the stored ShareInfo is read again when the chosen platform's share
        // runs.
        this.shareMode = 1;
        this.shareInfo = info;
        shareTo(type);
    }

    /**
     * 默认分享方法
     */
    public void shareDefault() {
        // shareInfo is left as it was, but mode 0 makes every platform ignore it.
        this.shareMode = 0;
        showShareDialog();
    }

    /**
     * 设置分享内容信息并展示分享弹窗
     */
    public void shareInfo(ShareInfo info) {
        this.shareMode = 1;
        this.shareInfo = info;
        showShareDialog();
    }

    /**
     * 以模式2设置分享内容信息并展示分享弹窗
     */
    public void shareInfoPreview(ShareInfo info) {
        // Mode 2 is handled the same as mode 1 by all three share paths below.
        this.shareMode = 2;
        this.shareInfo = info;
        showShareDialog();
    }

    /*************************************** 分享页面 ******************************************/
    
    /**
     * 展示分享弹窗
     */
    public void showShareDialog() {
        // The dialog is built on the first call and reused, so later calls only show it again.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, this);
        }
        shareDialog.show();
    }

    /*************************************** 微信分享 ******************************************/

    /**
     * 微信分享
     * @param isFriend 是否分享到朋友，而不是朋友圈
     */
    public void shareToWeChat(final boolean isFriend) {
        if (wxShareHelper == null) {
            wxShareHelper = new WeChatShareHelper(activity);
        }

        // The timeline-support check runs for both targets, so a client that fails it blocks chat
        // shares too.
        if (!wxShareHelper.isInstalled()) {
            DialogUtils.showToast("请安装微信客户端！");
        } else if (!wxShareHelper.isTimelineSupported()) {
            DialogUtils.showToast("微信版本过低，请升级后分享！");
        } else if (shareMode == 0) {
            // The bitmap can be recycled right after shareWebpage returns, because shareWebpage
            // has already compressed it to thumbnail bytes.
            Bitmap shareBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_share_icon);
            wxShareHelper.shareWebpage("http://share.example/rab/H5/qiuzhi/download/m.html", "球知体育",
                    "球你所求，知你未知", shareBitmap, isFriend);
            shareBitmap.recycle();
        } else if (shareMode == 1 || shareMode == 2 || shareMode == 3) {
            if (shareInfo == null) {
                DialogUtils.showToast("分享失败!");
            } else {
                // The image loads asynchronously, and shareInfo and isFriend are read when the
                // callback fires, so a ShareInfo set in between is the one shared. Each outcome
                // hides the loading dialog first.
                DialogUtils.showLoading((Context)activity, (DialogInterface.OnDismissListener) null);
                ImageLoader.loadBitmap(activity, shareInfo.imagePathUrl, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        DialogUtils.hideLoading();
                        wxShareHelper.shareWebpage(shareInfo.jumpUrl, shareInfo.title, shareInfo.summary, bitmap, isFriend);
                    }

                    @Override
                    public void onLoadFailed() {
                        DialogUtils.hideLoading();
                        DialogUtils.showToast("分享失败!");
                    }
                });
            }
        }
    }

    /*************************************** QQ分享 ******************************************/

    /**
     * 监听器，用于处理QQ分享有关的回调
     */
    IUiListener qqListener = new IUiListener() {
        // The same listener is passed to the share call and to Tencent.onActivityResultData in
        // onActivityResult.
        @Override
        public void onComplete(Object response) {
            DialogUtils.showToast("分享成功!");
        }

        @Override
        public void onError(UiError error) {
            DialogUtils.showToast("分享失败!");
        }

        @Override
        public void onCancel() {
            DialogUtils.showToast("取消分享!");
        }
    };

    /**
     * QQ分享
     */
    public void shareToQq() {
        // Unlike WeChat and Weibo, QQ needs no image download here: the image URL goes straight to
        // the SDK.
        if (qqShareHelper == null) {
            qqShareHelper = new QqShareHelper();
        }
        if (!qqShareHelper.isQqAvailable(activity)) {
            DialogUtils.showToast("请安装QQ客户端！");
        } else if (shareMode == 0) {
            qqShareHelper.shareDefaultToQq(activity, qqListener);
        } else if (shareMode == 1 || shareMode == 2 || shareMode == 3) {
            if (shareInfo == null) {
                DialogUtils.showToast("分享失败！");
            } else {
                qqShareHelper.shareToQq(activity, qqListener, shareInfo.title, shareInfo.summary, shareInfo.jumpUrl, shareInfo.imagePathUrl);
            }
        }
    }

    /*************************************** 微博分享 ******************************************/

    /**
     * 微博分享
     */
    public void shareToWeibo() {
        //先检查是否授权
        if (WeiboShareHelper.getInstance().isAuthorizedCached() && WeiboShareHelper.getInstance().hasValidToken(activity)) {
            // Mode 0 shares the built-in icon as the image, with text, image and webpage all
            // included.
            if (shareMode == 0) {
                Bitmap shareBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_share_icon);
                WeiboShareHelper.getInstance().share("球你所求，知你未知", "#球知体育#", "http://share.example/rab/H5/qiuzhi/download/m.html",
                        shareBitmap, true, true, true);
            } else if (shareMode == 1 || shareMode == 2 || shareMode == 3) {
                if (shareInfo == null) {
                    DialogUtils.showToast("分享失败！");
                } else {
                    // The summary, not the title, becomes the post text, and the fixed tag string
                    // fills the webpage title slot.
                    DialogUtils.showLoading((Context)activity, (DialogInterface.OnDismissListener) null);
                    ImageLoader.loadBitmap(activity, shareInfo.imagePathUrl, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap) {
                            DialogUtils.hideLoading();
                            WeiboShareHelper.getInstance().share(shareInfo.summary, "#球知体育#", shareInfo.jumpUrl, bitmap, true, true, true);
                        }

                        @Override
                        public void onLoadFailed() {
                            DialogUtils.hideLoading();
                            DialogUtils.showToast("分享失败！");
                        }
                    });
                }
            }
        } else { //未授权时先发起授权
            // On success the callback re-enters shareToWeibo, which now finds the flag and token
            // written by the auth listener. It shares with the shareMode and shareInfo current at
            // that time. Cancel or failure never calls back, so no share follows.
            WeiboShareHelper.getInstance().authorize(activity, new AuthCallback() {
                @Override
                public void onAuthSuccess() {
                    shareToWeibo();
                }
            });
        }
    }
}
