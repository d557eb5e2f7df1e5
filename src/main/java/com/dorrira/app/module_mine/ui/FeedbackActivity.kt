/*
 * Collects a feedback category and free text, then posts them together with the user's phone and
 * id through MessageApi.submitAdvice. initData preselects the Bug option and wires up the radio
 * group, a live character counter and a debounced submit button. On submit, bindLeftClick first
 * copies the text into content, and submitFeedback then sends content and feedbackType. A
 * successful response shows a toast and closes the screen; the rest of the result is left to the
 * ApiSubscriber base, which is given this activity and true.
 */
package com.dorrira.app.module_mine.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.api.MessageApi

/**
 * FeedbackActivity
 * 意见反馈
 */
class FeedbackActivity : BaseTitleBarActivity() {

    /**
     * Category string sent to the server, set to "Bug" in initData and then kept in step by the
     * radio group listener.
     */
    private lateinit var feedbackType: String
    /**
     * Only bindLeftClick assigns this, so submitFeedback may run only after it has returned true.
     */
    private lateinit var content: String

    override fun getLayoutId(): Int = R.layout.module_mine_activity_feed_back

    override fun initViews() {
        setTitle("意见反馈")
    }

    override fun initData() {
        // check() runs before initTitleBar attaches the change listener, so the listener does not
        // fire here; that is why the default is also assigned by hand on the next line.
        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rbBug)
        feedbackType = "Bug"
        initTitleBar()

        // 提交按钮背景：填充色与圆角
        DevShapeUtils.shape(0).setSolidColor("#E84025").setCornerRadius(5f).applyTo(findViewById<Button>(R.id.commitBtn))

    }

    private fun initTitleBar() {
        // Any id other than the three handled here leaves feedbackType unchanged.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbBug -> {
                    feedbackType = "Bug"
                }
                R.id.rbOptimize -> {
                    feedbackType = "优化建议"
                }
                R.id.rbOthers -> {
                    feedbackType = "其他"
                }
            }
        }

        findViewById<EditText>(R.id.feedbackEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The counter shows the length in UTF-16 chars against 200: "abc" gives "3/200", and
            // an emptied field gives "0/200".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (TextUtils.isEmpty(str)) {
                    findViewById<TextView>(R.id.lengthTv).text = "0/200"
                } else {
                    findViewById<TextView>(R.id.lengthTv).text = "${str.length}/200"
                }
            }
        })

        findViewById<Button>(R.id.commitBtn).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View) {
                if (!bindLeftClick()) return
                submitFeedback()
            }
        }))

    }

    private fun bindLeftClick(): Boolean {
        // Whitespace-only text is not empty for TextUtils.isEmpty, so it passes this check.
        content = findViewById<EditText>(R.id.feedbackEt).text.toString()
        if (TextUtils.isEmpty(content)) {
            DialogUtils.showToast("请输入您的问题！")
            return false
        }
        return true
    }

    private fun submitFeedback() {
        val messageApi = ApiClient.getInstance().create(MessageApi::class.java)
        val phone: String = UserSession.getPhoneNum()
        val userId: String = UserSession.getUserId()
        // Results are delivered through SchedulerUtils.applySchedulers, and only the success path
        // is overridden here.
        messageApi.submitAdvice(phone, userId, feedbackType, content)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true) {
                    override fun onSuccess(t: ApiResponse<Any>) {
                        DialogUtils.showToast("反馈已提交！")
                        finish()
                    }
                })
    }

}
