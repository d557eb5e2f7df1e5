/*
 * Shows the full-screen first-run guide pages and, when GuideAdapter reports that the last page
 * was tapped, records that the guide is done and moves on to MainActivity.
 */
package com.dorrira.app.module_main

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.PreferenceUtils
import kotlinx.android.synthetic.main.module_main_activity_guide.*
import java.util.Arrays

class GuideActivity : AppCompatActivity(), GuideAdapter.OnGuideFinishListener {

    private var guideList: List<String> = ArrayList()
    /**
     * Lazy so it captures guideList only after initViewPager has replaced it with the resource
     * contents; if the array is missing, the list stays empty and the pager has no pages.
     */
    private val adapter by lazy { GuideAdapter(this, this, guideList) }

    override fun onFinish() {
        PreferenceUtils.putBoolean2("sp_key_first_install", false)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_main_activity_guide)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initViewPager()
    }

    private fun initViewPager() {
        AppUtils.getStringArrayRes(R.array.module_main_guide_arr)?.let {
            guideList = Arrays.asList(*it)
        }
        viewPager.adapter = adapter
    }
}
