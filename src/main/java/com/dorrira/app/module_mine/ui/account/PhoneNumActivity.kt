/*
 * Collects a phone number and routes the user by its registration status. A text watcher groups
 * the digits 3-4-4 with spaces as the user types or deletes. The next button gets its enabled
 * colour and listener only at 13 characters. A valid next click strips the spaces into phoneNum
 * and fetches the server time. That time is encrypted with DesUtil and sent with the number to the
 * registration check. The returned status opens either the verification-code screen or the login
 * screen. A skip button opens the main screen, and a text link opens the user agreement in a web
 * view.
 */
package com.dorrira.app.module_mine.ui.account

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.bean.WebStatusInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.DesUtil
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.LogUtils
import com.dorrira.app.lib_common.utils.PhoneUtils
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.api.AccountApi

@Route(path = "/module_mine/ui/account/PhoneNumActivity")
class PhoneNumActivity : BaseSwipeBackActivity(), ClickCallback {

    /**
     * Set from the field on each next click with spaces removed, then read by checkAccountStatus
     * when the second request is built.
     */
    private var phoneNum = ""

    override fun getLayoutId(): Int {
        return R.layout.module_mine_activity_phone_num
    }

    override fun initViews() {
        // 下一步按钮不可用
        setNextBtnEnabled(false)
        // 从其他界面填充手机号码
        fillPhoneNumFromIntent()
        // 绑定监听
        initListeners()
    }

    private fun fillPhoneNumFromIntent() {
        val phoneNum = intent.getStringExtra("phoneNum")
        // Any extra of at least 11 characters is accepted. For example, "12345678901" becomes "123
        // 4567 8901": the first insert at 3 shifts the rest right, so the insert at 8 lands after
        // the next four digits.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length >= 11) {
            // 格式化手机号码
            val formatPhoneNum = StringBuffer(phoneNum)
            formatPhoneNum.insert(3, " ")
            formatPhoneNum.insert(8, " ")
            findViewById<EditText>(R.id.phoneNumEt).setText(formatPhoneNum.toString())
            // 输入光标移到最后
            findViewById<EditText>(R.id.phoneNumEt).setSelection(
                findViewById<EditText>(R.id.phoneNumEt).text.toString().length
            )
            // 下一步按钮可用
            setNextBtnEnabled(true)
            findViewById<Button>(R.id.nextBtn).setOnClickListener(DebouncedClickListener(this))
        }
    }

    private fun initListeners() {
        // 返回按钮
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(
            DebouncedClickListener(
                this
            )
        )
        // 跳过
        findViewById<Button>(R.id.enterBtn).setOnClickListener(DebouncedClickListener(this))
        // 协议
        findViewById<TextView>(R.id.arguementTv).setOnClickListener(
            DebouncedClickListener(
                this
            )
        )

        findViewById<EditText>(R.id.phoneNumEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 清除按钮
                val value = s.toString()
                LogUtils.logDebug("$count")
                setClearPhoneNumVisible(!TextUtils.isEmpty(s.toString()))
                // 输入长度
                val lengthValue = value.length
                // 手机号码自动格式化
                if (count == 1) {
                    // count is the number of characters just inserted, so 1 means a single typed
                    // character. Reaching length 3 or 8 means a group has just filled, so a space
                    // is appended: typing "3" after "12" gives "123 ". The setText re-enters this
                    // watcher with count equal to the whole new length, so neither formatting
                    // branch runs again.
                    if (lengthValue == 3 || lengthValue == 8) {
                        // 添加空格
                        findViewById<EditText>(R.id.phoneNumEt).setText("${s} ")
                        findViewById<EditText>(R.id.phoneNumEt).setSelection(
                            findViewById<EditText>(R.id.phoneNumEt).text.toString().length
                        )
                    } else if (lengthValue == 4 || lengthValue == 9) {
                        // 添加空格
                        val formatPhoneNum = StringBuffer(value)
                        // Length 4 or 9 after a single insertion means a character went where a
                        // space belongs. For example, "1234" becomes "123 4", and "123 45678"
                        // becomes "123 4567 8".
                        if (lengthValue == 4) {
                            formatPhoneNum.insert(3, " ")
                        } else if (lengthValue == 9) {
                            formatPhoneNum.insert(8, " ")
                        }
                        findViewById<EditText>(R.id.phoneNumEt).setText(formatPhoneNum.toString())
                        findViewById<EditText>(R.id.phoneNumEt).setSelection(
                            findViewById<EditText>(R
                                .id.phoneNumEt).text.toString().length
                        )
                    }
                } else if (count == 0) {
                    // 删除空格
                    if (lengthValue == 4 || lengthValue == 9) {
                        // When deleting from the end leaves a trailing group space, the space is
                        // dropped too: removing "4" from "123 4" leaves "123 ", which is cut to
                        // "123".
                        val temp = s.toString().substring(0, s.toString().length - 1)
                        findViewById<EditText>(R.id.phoneNumEt).setText(temp)
                        findViewById<EditText>(R.id.phoneNumEt).setSelection(findViewById<EditText>(R.id.phoneNumEt).text.toString().length)
                    }
                }

                // 下一步按钮可用
                if (s?.length == 13) {
                    // 13 is 11 digits plus the two group spaces. The listener is attached and
                    // removed together with the colour, so the button only starts a request while
                    // it shows as enabled.
                    setNextBtnEnabled(true)
                    findViewById<Button>(R.id.nextBtn).setOnClickListener(
                        DebouncedClickListener(
                            this@PhoneNumActivity
                        )
                    )
                } else {
                    setNextBtnEnabled(false)
                    findViewById<Button>(R.id.nextBtn).setOnClickListener(null)
                }
            }
        })
    }

    private fun setNextBtnEnabled(isEnabled: Boolean) {
        // The same rounded shape is repainted each time. Only the fill colour separates enabled
        // from disabled; the view's enabled flag is not touched here.
        val bgColor = if (isEnabled) "#E84025" else "#FFFF9595"
        DevShapeUtils.shape(0).setCornerRadius(5F).setSolidColor(bgColor)
            .applyTo(findViewById<Button>(R.id.nextBtn))
    }

    private fun setClearPhoneNumVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.clearPhoneNumLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearPhoneNumLayout).setOnClickListener(
                DebouncedClickListener(this)
            )
        } else {
            // INVISIBLE keeps the layout's space, unlike the GONE that the clear click sets.
            findViewById<RelativeLayout>(R.id.clearPhoneNumLayout).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.clearPhoneNumLayout).setOnClickListener(null)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.backLayout -> {
                onBackPressed()
            }
            R.id.nextBtn -> {
                val value = findViewById<EditText>(R.id.phoneNumEt).text.toString()
                // Trimming and then removing inner spaces turns "123 4567 8901" into "12345678901"
                // before validation.
                phoneNum = value.trim()
                phoneNum = phoneNum.replace(" ", "")
                if (!PhoneUtils.isPhoneNumber(phoneNum)) {
                    DialogUtils.showToast("手机号不合法！")
                } else {
                    queryPhoneNumber()
                }
            }
            R.id.enterBtn -> {
                ARouter.getInstance().build("/module_main/MainActivity").navigation()
            }
            R.id.clearPhoneNumLayout ->
                // 清除手机号码
                run {
                    // setText("") runs the watcher synchronously, which makes this layout
                    // INVISIBLE and drops its listener. The next line then overrides that with
                    // GONE.
                    findViewById<EditText>(R.id.phoneNumEt).setText("")
                    findViewById<RelativeLayout>(R.id.clearPhoneNumLayout).visibility = View.GONE
                }
            R.id.arguementTv -> {
                // 协议
                val statusInfo = WebStatusInfo()
                statusInfo.title = "用户协议"
                statusInfo.type = "0"
                statusInfo.url = "http://protocol.example/rab/H5/qiuzhi/registerProtocol.html"
                ARouter.getInstance()
                    .build("/module_news/ui/WebViewActivity")
                    .withInt("webview_title_state", 1)
                    .withParcelable("status_info", statusInfo).navigation()
            }
        }
    }

    /**
     * 查询手机号码注册状态
     */
    private fun queryPhoneNumber() {
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // The registration check needs a token made by encrypting the server's current time
        // string. It is therefore only issued inside this success callback, using the phoneNum
        // already stored by the next click.
        accountApi.getCurrentTime().compose(SchedulerUtils.applySchedulers()).subscribe(
            object : ApiSubscriber<ApiResponse<String>>(this@PhoneNumActivity, true) {
                override fun onSuccess(response: ApiResponse<String>) {
                    val queryResult = response.data
                    val secText = DesUtil.encrypt(queryResult)
                    checkAccountStatus(secText)
                }
            })
    }

    /**
     * 检查手机号码注册状态
     */
    private fun checkAccountStatus(secText: String) {
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.checkPhoneRegistered(phoneNum, secText).compose(SchedulerUtils.applySchedulers()).subscribe(
            object : ApiSubscriber<ApiResponse<Any>>(this@PhoneNumActivity, true) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    val status = response.status
                    // Only these two status values lead anywhere: "_0000" opens the
                    // verification-code screen and "1001" opens login. Any other status does
                    // nothing in this callback.
                    if (TextUtils.equals("_0000", status)) {
                        // 进入验证码界面
                        VerifyCodeActivity.start(
                            this@PhoneNumActivity, phoneNum,
                            0
                        )
                    } else if (TextUtils.equals("1001", status)) {
                        // 进入登录界面
                        LoginActivity.start(this@PhoneNumActivity, phoneNum)
                    }
                }
            })
    }
}
