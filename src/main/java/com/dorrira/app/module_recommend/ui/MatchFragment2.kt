/*
 * Hosts a full-screen WebView page registered under an ARouter path, with a live-launch button
 * whose visibility follows the integer preference sp_key_live. initView pads the root for the
 * status bar, configures settings and clients, loads homeUrl and sets the button once. After that
 * the WebViewClient drives the state. onPageStarted clears loadFailed and shows a loading dialog.
 * The legacy error callback sets loadFailed and covers the page with a status view that offers a
 * reload. onPageFinished reapplies the button and hides the status view only if no such error
 * occurred. Downloads are handed to an external ACTION_VIEW intent.
 */
package com.dorrira.app.module_recommend.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.LogUtils
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.module_recommend.R

@Route(path = "/module_recommend/ui/MatchFragment")
class MatchFragment2 : BaseFragment() {

    // WebView 加载的首页地址
    private val homeUrl = "http://web.example/live/home2"

    // 当前页面是否加载失败
    private var loadFailed = false

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_fragment_match
    }

    /**
     * Settings and clients are set up before loadUrl so the first load already uses them.
     */
    override fun initView(view: View) {
        val rootLayout = view.findViewById<RelativeLayout>(R.id.rootLayout)
        // 根布局顶部留出状态栏高度
        rootLayout.setPadding(
            0, 
            ScreenSupport.getStatusHeight(activity), 
            0, 
            0
        )
        // 配置WebView的基础设置（JS、缓存、存储等）
        configureSettings()
        // 配置WebView客户端、下载监听器与Chrome客户端
        setupWebView()
        // 加载目标URL
        view.findViewById<WebView>(R.id.webView).loadUrl(homeUrl)
        // 根据本地存储的标志显示直播入口
        if (AppUtils.getIntPref("sp_key_live", 0) == 1) {
            // A value of 1 shows the button with a debounced click that opens the live screen. Any
            // other value, including the default 0 when the preference is unset, hides it.
            val liveBtn = view.findViewById<ImageView>(R.id.liveBtn)
            liveBtn.visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.liveBtn)
                .setOnClickListener(DebouncedClickListener(LiveLaunchAltClickListener))
        } else {
            val liveBtn = view.findViewById<ImageView>(R.id.liveBtn)
            liveBtn.visibility = View.GONE
        }
    }

    /**
     * 加载错误处理：隐藏直播按钮，展示错误状态并提供重试入口
     */
    private fun showLoadError() {
        // Set before the view check, so onPageFinished, which follows the error, skips
        // applyLiveState even when the view is gone.
        loadFailed = true
        // WebView callbacks can arrive after the fragment's view is destroyed; without a view
        // there is nothing to update.
        if (view == null) return
        val liveBtn = view!!.findViewById<ImageView>(R.id.liveBtn)
        liveBtn.visibility = View.GONE
        // The status view covers the WebView with a message. Its action reloads the WebView, which
        // passes through onPageStarted and clears loadFailed.
        view!!.findViewById<StatusView>(R.id.statusView).showStatus(
            view!!.findViewById<WebView>(R.id.webView), 
            "网页加载失败！", 
            object : ActionCallback {
                override fun onAction() {
                    // 重新加载
                    view!!.findViewById<WebView>(R.id.webView).reload()
                }

            }
        )
    }

    /**
     * 页面完成后更新直播入口显示与状态
     */
    private fun applyLiveState() {
        if (view == null) return
        // 根据本地标记显示直播入口
        if (AppUtils.getIntPref("sp_key_live", 0) == 1) {
            // The preference is read again on each successful page finish, so a change to
            // sp_key_live after startup takes effect at the next finished page.
            val liveBtn = view!!.findViewById<ImageView>(R.id.liveBtn)
            liveBtn.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.liveBtn)
                .setOnClickListener(DebouncedClickListener(LiveLaunchClickListener))
        } else {
            val liveBtn = view!!.findViewById<ImageView>(R.id.liveBtn)
            liveBtn.visibility = View.GONE
        }
        // 隐藏错误/空状态视图
        view!!.findViewById<StatusView>(R.id.statusView).hideStatus(
            view!!.findViewById<WebView>(R.id.webView)
        )
    }

    /**
     * 配置 WebView 的通用设置（缓存、JS、存储、图片加载等）
     */
    private fun configureSettings() {
        // 获取WebView实例
        val webView: WebView = view!!.findViewById(R.id.webView)
        // 获取WebView设置
        val settings = webView.settings
        if (settings != null) {
            // 设置缓存模式：不使用缓存
            settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // 启用JavaScript
            settings.javaScriptEnabled = true
            // 允许JavaScript打开新窗口（弹窗）
            settings.javaScriptCanOpenWindowsAutomatically = true
            // 启用DOM存储支持（适用于localStorage、sessionStorage）
            settings.domStorageEnabled = true

            // 允许文件访问
            settings.allowFileAccess = true
            // Zoom controls are off, both built-in and on-screen. Wide viewport together with
            // overview mode fits the page to the screen width.
            settings.builtInZoomControls = false

            settings.useWideViewPort = true  // 使用宽视图端口

            // 内容缩放至屏幕宽度
            settings.loadWithOverviewMode = true

            // 自动加载图片
            settings.loadsImagesAutomatically = true
            settings.defaultTextEncodingName = "utf-8"

            settings.displayZoomControls = false

        }
    }

    /**
     * 配置 WebView 的客户端、下载监听器和 Chrome 客户端
     */
    private fun setupWebView() {
        val webView = view!!.findViewById<WebView>(R.id.webView)
        // 禁用越界滚动效果
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // 设置白色背景
        webView.setBackgroundColor(Color.parseColor("#ffffffff"))

        // 清除WebView缓存
        webView.clearCache(true)

        // 添加下载监听器，用于处理文件下载等事件
        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?, userAgent: String?, contentDisposition: String?,
                mimetype: String?, contentLength: Long
            ) {
                // 当启动下载时触发，这里通过浏览器打开URL
                val uri = Uri.parse(url)
                // Any download leaves the WebView: the URL goes to whatever app handles
                // ACTION_VIEW for it, and the user agent, MIME type and length are not used.
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity!!.startActivity(intent)  // 打开链接进行下载
            }
        })

        // 设置默认的WebChromeClient
        webView.webChromeClient = WebChromeClient()

        webView.webViewClient = object : WebViewClient() {

            /**
             * 页面开始加载时显示加载对话框
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new load, including a reload from the retry action, starts as not failed.
                loadFailed = false
                DialogUtils.showLoading(activity, null)  // 显示加载提示
            }

            /**
             * 页面加载完成后隐藏加载对话框
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The loading dialog is hidden in the finish path and in every error path, so it
                // doesn't stay up after a failure.
                DialogUtils.hideLoading()  // 关闭加载提示
                // 页面完成后应用直播入口与状态
                if (!loadFailed) applyLiveState()
            }

            /**
             * 旧版错误回调（用于低版本兼容）
             */
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Only this callback marks the page as failed. The resource and HTTP error
                // callbacks below just hide the dialog, so failures reported only through them
                // leave the page and button state as onPageFinished sets them.
                super.onReceivedError(view, errorCode, description, failingUrl)
                // 加载失败时，记录错误码
                LogUtils.logDebug("onReceivedError$errorCode")
                // 隐藏加载提示
                DialogUtils.hideLoading()
                // 展示错误状态
                showLoadError()
            }

            /**
             * 资源加载错误回调
             */
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // 隐藏加载提示
                DialogUtils.hideLoading()
            }

            /**
             * HTTP 错误（如 404/500）回调
             */
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
                // 隐藏加载提示
                DialogUtils.hideLoading()
            }
        }
    }

    override fun onDestroyView() {
        // 调用父类销毁逻辑
        super.onDestroyView()
    }
}
