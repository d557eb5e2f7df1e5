/*
 * Click callback that opens the live-launch screen through ARouter path navigation; MatchFragment2
 * attaches it to the live button in initView.
 */
package com.dorrira.app.module_recommend.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.click.ClickCallback

/**
 * 直播入口点击回调（页面初始化时设置）。
 * 点击后跳转到 LiveLaunchActivity。
 */
object LiveLaunchAltClickListener : ClickCallback {
    override fun onClick(v: View?) {
        ARouter.getInstance()
            .build("/module_live/LiveLaunchActivity")
            .navigation()
    }
}
