/*
 * Shows entries for four message categories, each with an unread marker driven by one counter of
 * the MsgNotifyInfo handed in through Launcher.start. initData reads that object, sets the
 * visibility of every marker and attaches the activity itself, wrapped in a debounced listener, to
 * all four rows. A tap zeroes the tapped category's counter on this activity's instance, opens
 * MsgDetailActivity with a numeric category code, then re-evaluates all markers.
 */
package com.dorrira.app.module_mine.ui

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_mine.R
import com.dorrira.app.lib_common.bean.MsgNotifyInfo

/**
 * MsgActivity
 * 我的消息：各类消息入口及未读标记
 */
class MsgActivity : BaseTitleBarActivity(), ClickCallback {

    /**
     * Counters are changed in place when a row is tapped, so markers hide without reloading any
     * data.
     */
    private lateinit var notifyInfo: MsgNotifyInfo

    override fun getLayoutId(): Int = R.layout.module_mine_activity_msg

    override fun initViews() {
        setTitle("我的消息")
    }

    override fun initData() {
        // The Activity needs an MsgNotifyInfo under "notify_info", as Launcher.start provides; if
        // the extra is missing, the cast throws.
        notifyInfo = intent.getParcelableExtra<Parcelable>("notify_info") as MsgNotifyInfo
        // Must run after notifyInfo is assigned, because it reads this lateinit field.
        bindLeftClick()
        initTitleBar()
    }

    private fun initTitleBar() {
        findViewById<LinearLayout>(R.id.official_notice_layout).setOnClickListener(DebouncedClickListener(this))
        findViewById<LinearLayout>(R.id.system_message_layout).setOnClickListener(DebouncedClickListener(this))
        findViewById<LinearLayout>(R.id.reply_me_layout).setOnClickListener(DebouncedClickListener(this))
        findViewById<LinearLayout>(R.id.feed_back_reply_layout).setOnClickListener(DebouncedClickListener(this))
    }

    private fun bindLeftClick() {
        // Each marker is shown only when its counter is positive; zero or a negative value hides
        // it with GONE.
        if (notifyInfo.official > 0) {
            findViewById<ImageView>(R.id.notice_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.notice_iv).visibility = View.GONE
        }
        if (notifyInfo.system > 0) {
            findViewById<ImageView>(R.id.system_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.system_iv).visibility = View.GONE
        }
        if (notifyInfo.replyMe > 0) {
            findViewById<ImageView>(R.id.reply_me_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.reply_me_iv).visibility = View.GONE
        }
        if (notifyInfo.bug > 0) {
            findViewById<ImageView>(R.id.feedback_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.feedback_iv).visibility = View.GONE
        }
    }

    /**
     * The category codes follow this mapping rather than row order: official 1, system 2, feedback
     * reply 3, reply me 4.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.official_notice_layout -> {
                notifyInfo.official = 0
                MsgDetailActivity.launch(this, 1)
            }
            R.id.system_message_layout -> {
                notifyInfo.system = 0
                MsgDetailActivity.launch(this, 2)
            }
            R.id.reply_me_layout -> {
                notifyInfo.replyMe = 0
                MsgDetailActivity.launch(this, 4)
            }
            R.id.feed_back_reply_layout -> {
                notifyInfo.bug = 0
                MsgDetailActivity.launch(this, 3)
            }
        }
        // Runs after every click, including ids not matched above, and recomputes all four
        // markers.
        bindLeftClick()
    }

    companion object Launcher {
        /**
         * Stores notifyInfo under the same "notify_info" key that initData reads back.
         */
        fun start(activity: Activity, notifyInfo: MsgNotifyInfo) {
            val intent = Intent(activity, MsgActivity::class.java)
            intent.putExtra("notify_info", notifyInfo)
            activity.startActivity(intent)
        }
    }
}
