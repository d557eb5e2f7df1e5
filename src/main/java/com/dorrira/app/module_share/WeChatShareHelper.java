/*
 * Sends web-page link shares to WeChat chat or timeline through the open SDK's IWXAPI. The
 * constructor creates and registers the API object. After that, isInstalled and
 * isTimelineSupported let a caller check the client before calling shareWebpage. shareWebpage
 * builds the message, shrinks the thumbnail with compressThumb and tags the request with
 * buildTransaction before sending.
 */
package com.dorrira.app.module_share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorrira.app.lib_common.utils.LogUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 描述: 微信分享帮助类
 */

public class WeChatShareHelper {

    /**
     * 微信开放平台的appId
     */
    private final String appId = "YOUR_WECHAT_APP_ID";
    /**
     * 微信分享核心类，用于直接获取微信信息，进行分享
     */
    private IWXAPI api = null;

    /**
     * 构造方法
     */
    public WeChatShareHelper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, appId);
        // Registration happens once per helper instance, before any request is sent.
        api.registerApp(appId);
    }

    /**
     * 判断微信客户端是否安装
     */
    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 判断分享到微信朋友圈的功能是否支持
     */
    public boolean isTimelineSupported() {
        return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * 微信分享网页链接
     * @param shareUrl 被分享网页的url地址
     * @param title 标题
     * @param description 描述
     * @param shareBitmap 图片
     * @param isFriend 是否分享到朋友，而不是朋友圈
     */
    public boolean shareWebpage(String shareUrl, String title, String description, Bitmap shareBitmap, boolean isFriend) {
        boolean result = false;
        // An empty or null URL sends nothing and returns false; otherwise the result is whatever
        // sendReq reports.
        if (!TextUtils.isEmpty(shareUrl)) {
            //初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (isFriend) {
                msg.title = title;
                msg.description = description;
            } else {
                // For the timeline, the title field holds the title, a newline and the
                // description, and the description field is left empty.
                msg.title = title + "\n" + description;
                msg.description = "";
            }
            msg.thumbData = compressThumb(shareBitmap);
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            boolean opResult = api.sendReq(req);
            if (opResult) {
                result = true;
            }
        }
        return result;
    }

    /*************************************** 微信辅助方法 ******************************************/

    /**
     * 生成一个唯一请求
     * @param type 请求类型
     */
    private String buildTransaction(final String type) {
        // Yields the type followed by the current millisecond count, such as "webpage" plus those
        // digits; two calls in the same millisecond give the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 压缩分享图片
     * @param bitmap 分享图片
     */
    private byte[] compressThumb(Bitmap bitmap) {
        byte[] woff = null;
        // A null bitmap yields null thumbData.
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // Because of integer division, the loop runs only at 33 KiB (33,792 bytes) or more;
            // 33,000 bytes gives 32 and stops. Quality steps through 90, 80 and on down to 10. If
            // 10 is still too large, quality reaches 0 and the loop exits, keeping the quality-10
            // bytes.
            while (os.toByteArray().length / 1024 > 32) {
                quality -= 10;
                if (quality <= 0) {
                    break;
                }
                os.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            woff = os.toByteArray();
            LogUtils.logDebug("分享图片内存大小：" + os.toByteArray().length);
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return woff;
    }

}
