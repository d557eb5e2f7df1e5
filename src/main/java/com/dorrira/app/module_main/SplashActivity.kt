/*
 * Runs the launch screen: once the phone and storage permissions are held, it prepares folders and
 * screen metrics, starts a countdown and fetches an optional advert. The countdown drives the skip
 * label through onTick and, through onFinish, opens the guide or main screen and closes itself;
 * tapping the skip label does the same at once. A loaded advert restarts the countdown and, if
 * clickable, opens a video or web page and finishes the splash a second later. Permission results
 * come back through EasyPermissions, which runs requestPermission again on grant.
 */
package com.dorrira.app.module_main

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.base.BaseActivity
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.CountDownCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.CallbackCountDownTimer
import com.dorrira.app.lib_common.utils.FileUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.LogUtils
import com.dorrira.app.lib_common.utils.PreferenceUtils
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.module_main.api.LaunchPageApi
import com.dorrira.app.module_main.bean.LoadingInfo
import kotlinx.android.synthetic.main.module_main_activity_splash.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity(), CountDownCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Total countdown and tick spacing for the timer below; that one timer object is cancelled and
     * restarted, never replaced.
     */
    private val countdownMillis = 5500L
    private val intervalMillis = 1000L
    private val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val permissionRationale = "为保证软件正常使用请开启电话和读写权限"
    /**
     * Lazy, created on the first start or cancel; this activity is the CountDownCallback that
     * receives onTick and onFinish.
     */
    private val timer by lazy { CallbackCountDownTimer(countdownMillis, intervalMillis, this) }

    override fun getLayoutId(): Int = R.layout.module_main_activity_splash

    override fun initViews() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        DevShapeUtils.shape(0)
                .setCornerRadius(50f)
                .setSolidColor("#66000000")
                .applyTo(countdownTv)
        // The countdown and advert start only from the granted branch of requestPermission, so
        // without both permissions only the skip label leaves this screen.
        requestPermission()
        countdownTv.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View) {
                // Cancel first so the timer's own onFinish cannot open the next screen a second
                // time.
                timer.cancel()
                startNextPage()
                finish()
            }
        }))

        AppUtils.loadConfig(this)
        AppUtils.loadSearchHints(this)
    }

    private fun startNextPage() {
        if (AppInfoUtils.isFirstInstall()) {
            startActivity(Intent(this, GuideActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 256 is
     * granted, which is why onPermissionsGranted is empty.
     */
    @AfterPermissionGranted(256)
    private fun requestPermission() {
        if (hasPermissions()) {
            // Have permission, do the thing!
            showSplashContent()
        } else {
            EasyPermissions.requestPermissions(this, permissionRationale, 256, *permissions)
        }
    }

    private fun showSplashContent() {
        //创建sd
        FileUtils.createAllDirs()
        //隐藏导航栏
        ScreenSupport.hideNavigation(this)
        ScreenSupport.displayMetrics(this)
        //自定义适配
        val layoutParams = advertIv.layoutParams as RelativeLayout.LayoutParams
        // The advert image takes 80% of the screen height, e.g. 1920 px gives 1536 px.
        layoutParams.height = (ScreenSupport.SCREEN_HEIGHT * 0.8f).toInt()
        advertIv.layoutParams = layoutParams
        timer.start()
        loadAdvert()
    }

    private fun loadAdvert() {
        ApiClient.getInstance().create(LaunchPageApi::class.java).getLaunchPage()
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<LoadingInfo>>(this@SplashActivity, false) {
                    override fun onSuccess(t: ApiResponse<LoadingInfo>) {
                        LogUtils.logDebug("onSuccess")
                        val lldata = t.data
                        showAdvert(lldata)
                    }
                })
    }

    private fun showAdvert(lldata: LoadingInfo) {
        // An empty image leaves the splash as it is, with the countdown untouched.
        if (!TextUtils.isEmpty(lldata.image)) {
            LogUtils.logDebug("initViews" + lldata.image)
            // Cancel then start restarts the full countdown, so the advert gets the whole period
            // from the moment it arrives.
            timer.cancel()
            timer.start()
            ImageLoader.loadImageSized(this@SplashActivity, advertIv, lldata.image, 0, 0, true)
            // Taps are handled only when isClick equals "1"; otherwise the advert is just shown.
            if (TextUtils.equals(lldata.isClick, "1")) {
                advertIv.setOnClickListener(DebouncedClickListener(object : ClickCallback {
                    override fun onClick(view: View) {
                        timer.cancel()
                        // Unlike the skip path, startNextPage is not called: the advert target
                        // opens and this activity closes one second later.
                        scheduleFinish()
                        if (lldata.type == "3") {
                            ARouter.getInstance().build("/module_news/ui/VideoActivity")
                                    .withInt("loading_flag", 1)
                                    .withParcelable("status_info", lldata.convertWebStatusInfo())
                                    .navigation()
                        } else if (lldata.type == "4") {
                            // Type "4" differs from the default branch only by storing aid under
                            // ActivityId first.
                            PreferenceUtils.putString2("ActivityId", lldata.aid)
                            ARouter.getInstance().build("/module_news/ui/WebViewActivity")
                                    .withInt("loading_flag", 1)
                                    .withInt("webview_title_state", 1)
                                    .withParcelable("status_info", lldata.convertWebStatusInfo())
                                    .navigation()
                        } else {
                            ARouter.getInstance().build("/module_news/ui/WebViewActivity")
                                    .withInt("loading_flag", 1)
                                    .withInt("webview_title_state", 1)
                                    .withParcelable("status_info", lldata.convertWebStatusInfo())
                                    .navigation()

                        }
                    }
                }))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial gets the settings dialog; any other denial leads to nothing
        // further here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setTitle("权限请求")
                    .setRationale(permissionRationale)
                    .build().show()
        }
    }

    private fun hasPermissions(): Boolean {
        return EasyPermissions.hasPermissions(this, *permissions)
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroyed = true
        timer.cancel()
    }

    //延迟关闭缓冲频率
    private fun scheduleFinish() {
        // Handler() binds to the calling thread's looper, which is the main thread here because
        // this runs from a click.
        Handler().postDelayed({ finish() }, 1000)
    }

    /**
     * Same exit as the skip label: open the guide or main screen, then close the splash.
     */
    override fun onFinish() {
        timer.cancel()
        startNextPage()
        finish()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division floors, e.g. 3400 ms left gives 3, so the label reads 3 and splashIv is
        // hidden.
        val timeLeft = (millisUntilFinished / 1000).toInt()
        if (timeLeft == 3) splashIv.visibility = View.GONE
        countdownTv.text = "跳过广告$timeLeft"
    }

}
