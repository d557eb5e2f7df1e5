/*
 * Configures a WebView for in-app news pages and drives it through its callbacks. The constructor
 * stores the host activity, view, URL and listener, applies settings, then attaches the clients, a
 * download handler and the JavaScript bridge; load() then fetches the current URL. Page start,
 * finish and error callbacks toggle a shared wait dialog and report to the NewsPageListener, with
 * pageLoadCount deciding which loading state is reported. Page scripts call the bridge to report
 * errors, save images through a reusable confirm dialog, request login, or open other screens by
 * ARouter path, with UI work posted to the activity's UI thread.
 */
package com.dorrira.app.module_news;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.click.StartStopCallback;
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog;
import com.dorrira.app.lib_common.dialog.WaitDialog;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.FileUtils;
import com.dorrira.app.lib_common.utils.GalleryUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.lib_common.utils.UrlUtils;
import com.dorrira.app.module_news.listener.NewsPageListener;
import com.dorrira.app.module_news.ui.ErrorReportActivity;
import com.dorrira.app.module_news.ui.WebViewActivity;
import com.dorrira.app.module_share.bean.ShareInfo;

public class WebViewController {

    /**
     * Page scripts reach the JsBridge methods through this global object name, so changing it
     * breaks every page that calls it.
     */
    private final String jsInterfaceName = "AndroidJS";
    private WebViewActivity activity = null;
    private WebView webView = null;
    private String url = null;
    private NewsPageListener listener = null;
    private WaitDialog loadingDialog = null;
    private NormalConfirmDialog saveDialog = null;
    // 当前待保存的图片地址，对话框复用时使用最新的地址
    private String saveImageUrl = null;
    /**
     * Counts every page start over this controller's life and is never reset, not even by setUrl.
     */
    private int pageLoadCount = 0;

    public WebViewController(WebViewActivity activity, WebView webView, String url, NewsPageListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.listener = listener;
        // Settings go on before any client is attached or any URL loaded; neither method loads a
        // page.
        initSettings();
        initWebView();
    }

    /**
     * Only stores the URL; nothing is fetched until load() is called.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    private void initSettings() {
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            //自动刷新缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);//启用js脚本
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//新窗口处理
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
            webSettings.setDisplayZoomControls(false);
        }
    }

    private void initWebView() {
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The white background shows while a page is still blank.
        webView.setBackgroundColor(Color.parseColor("#ffffffff"));//设置webview的背景色为白色
        webView.clearCache(true); //清除缓存
        // chromeClient and webViewClient are field initializers, so they are already assigned when
        // the constructor reaches this call.
        webView.setWebChromeClient(chromeClient);//WebView加载页面资源
        webView.setWebViewClient(webViewClient);//监听页面发生变化，保证使用WebView打开链接，而不是浏览器
        webView.addJavascriptInterface(new JsBridge(), jsInterfaceName);
        // Downloads are not handled in the WebView; the URL is handed to whatever app takes
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);//调用浏览器
            }
        });
    }

    /**
     * The dialog is created on first use and reused afterwards, so repeated page starts show the
     * same instance.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(activity, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        loadingDialog.show();

    }

    /**
     * Safe to call before any page has started, because the dialog may not exist yet.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The received page title is passed to the listener through onLinkClick.
            if (listener != null) {
                listener.onLinkClick(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every navigation, including redirects and in-page links, shows the dialog again and
            // increments the counter.
            showLoading();
            pageLoadCount++;
            notifyLoadState();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Finishing a page hides the dialog and calls the listener's onLoadMore, even after an
            // error has been reported.
            hideLoading();
            if (listener != null) {
                listener.onLoadMore();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Only this older error overload reports to the listener through notifyLoadError.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.logDebug("onReceivedError" + errorCode);
            hideLoading();
            notifyLoadError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            // This overload only logs; it neither hides the dialog nor notifies the listener.
            super.onReceivedError(view, req, rerr);
            LogUtils.logDebug("onReceivedError1");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            LogUtils.logDebug("onReceivedHttpError");
            // An HTTP error hides the dialog but does not call notifyLoadError.
            hideLoading();
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }
    };

    public void load() {
        // A null URL, from the constructor or setUrl, makes load() do nothing.
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    private void notifyLoadState() {
        if (listener != null) {
            // Because the counter only grows, the first two page starts report false and every
            // start from the third on reports true: count 1 gives false, 2 gives false, 3 gives
            // true.
            if (pageLoadCount >= 3) {
                listener.onLoadingChanged(true);
            } else {
                listener.onLoadingChanged(false);
            }
        }
    }

    /**
     * Error reporting goes to the listener's onShow; no error page is loaded into the WebView.
     */
    private void notifyLoadError() {
        if (listener != null) {
            listener.onShow();
        }
    }

    private void showSaveImageDialog(final String imageUrl) {
        saveImageUrl = imageUrl;
        if (saveDialog == null) {
            // The dialog is built once, so its callback reads the saveImageUrl field rather than
            // the imageUrl parameter captured on first creation.
            saveDialog = new NormalConfirmDialog(activity, new LoadingCallback() {
                @Override
                public void onLoadStart() {
                    // The onLoadStart callback closes the dialog and starts the save; onLoadEnd
                    // only closes it.
                    saveDialog.dismiss();
                    saveImage(saveImageUrl);
                }

                @Override
                public void onLoadEnd() {
                    saveDialog.dismiss();
                }
            });
        }
        saveDialog.setMessage("保存图片");
        saveDialog.show();
    }

    private void saveImage(String imageUrl) {
        DialogUtils.showLoading(activity, null);
        // Each save goes to a new file named by the current time in milliseconds, with no
        // extension added.
        final String path = FileUtils.imageDir + System.currentTimeMillis();
        // The download callbacks may arrive off the UI thread, so the dialog and toast work is
        // posted with runOnUiThread.
        FileUtils.downloadFile(path, imageUrl, new StartStopCallback() {
            @Override
            public void onStart() {
                // The gallery is told about the path before the user sees the success toast.
                GalleryUtils.notifyGallery(activity, path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoading();
                        DialogUtils.showToast("已保存到系统相册！");
                    }
                });
            }

            @Override
            public void onStop() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoading();
                        DialogUtils.showToast("保存失败！");
                    }
                });
            }
        });
    }

    private class JsBridge {

        @JavascriptInterface
        public void errorReport(String url) {
            // The page's URL and the fixed type "2" are passed to ErrorReportActivity.start as
            // given.
            ErrorReportActivity.start(activity, url, "2");
        }

        @JavascriptInterface
        public void downloadPicture(final String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog must be created and shown on the UI thread, which is why this
                    // call is posted rather than made directly.
                    showSaveImageDialog(url);
                }
            });
        }

        @JavascriptInterface
        public void clientLogin() {
            // The return value is ignored here; the page is not told whether the user is logged
            // in.
            UserSession.requireLogin();
        }

        @JavascriptInterface
        public void share(String shareInfoJson) {
            // Share requests through this method only log; sharing from pages goes through
            // onClickAfterPaid type 3.
            LogUtils.logDebug("");
        }

        @JavascriptInterface
        public void onClickAfterPaid(String goParamJson) {
            JsonParser parser = new JsonParser();
            // The argument must be a JSON object with a numeric "type"; each case then reads its
            // own required keys.
            final JsonObject json = (JsonObject) parser.parse(goParamJson);
            int type = json.get("type").getAsInt();
            switch (type) {
                case 0:
                    // postname stays empty, so RecommendActivity always receives an empty string.
                    String postname = "";
                    // The int is turned into a string before comparing, so this is true only when
                    // isrefund is 0; for example, 0 becomes "0" and resets ActivityId, while 1
                    // leaves it unchanged.
                    if ("0".equals(json.get("isrefund").getAsInt() + "")) {
                        PreferenceUtils.putString2("ActivityId", "0");
                    }
                    ARouter.getInstance().build("/module_recommend/ui/RecommendActivity").withString("postname", postname).navigation();
                    break;
                case 1:
                    String commentId = json.get("projid").getAsString();
                    ARouter.getInstance().build("/module_recommend/ui/CommentateDetailActivity").withString("commentate_id", commentId).navigation();
                    break;
                case 2:
                    //设置活动状态为0
                    PreferenceUtils.putString2("ActivityId", "0");
                    String expertId = json.get("cauthorid").getAsString();
                    ARouter.getInstance().build("/module_recommend/ui/ExpertDetailActivity").withString("expert_id", expertId).navigation();
                    break;
                //分享
                case 3:
                    // Share data is read and ShareInfo built inside the posted Runnable, so
                    // missing share keys surface on the UI thread.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String title = json.get("title").getAsString();
                                String desc = json.get("desc").getAsString();
                                String shareUrl = json.get("shareUrl").getAsString();
                                String images = json.get("images").getAsString();
                                ShareInfo shareInfo = new ShareInfo(title, desc, shareUrl, images);
                                activity.share(shareInfo);
                            }
                        });
                    }
                    break;
            }
        }

        @JavascriptInterface
        public void goActivity(String goParamJson) {
            JsonParser parser = new JsonParser();
            // Uses the same JSON shape as onClickAfterPaid, with "type" choosing the destination;
            // unknown types do nothing.
            JsonObject json = (JsonObject) parser.parse(goParamJson);

            int type = json.get("type").getAsInt();
            switch (type) {
                case 0:
                    //跳转详情页面
                    String name = UrlUtils.decodeUrl(json.get("name").getAsString());
                    ARouter.getInstance().build("/module_recommend/ui/ExpertDetailActivity").withString("expert_name", name).navigation();
                    break;
                case 1:
                    // The payment screen opens only when requireLogin returns true.
                    if (UserSession.requireLogin()) {
                        ARouter.getInstance().build("/module_pay/wxapi/WXPayEntryActivity").navigation();
                    }
                    break;
            }
        }
    }
}
