/*
 * Sets the about screen's title when views are set up, then fills in the version text once data
 * initialisation runs.
 */
package com.dorrira.app.module_mine.ui

import android.widget.TextView

import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.module_mine.R

/**
 * AboutActivity
 * 关于我们
 */
class AboutActivity : BaseTitleBarActivity() {

    override fun getLayoutId(): Int = R.layout.module_mine_activity_about

    override fun initViews() {
        setTitle("关于我们")
    }

    override fun initData() {
        // A version name of 1.2.0, for example, shows as "晨星运动 V1.2.0".
        findViewById<TextView>(R.id.version_tv).text = "晨星运动 V${AppInfoUtils.getVersionName()}"
    }
}
