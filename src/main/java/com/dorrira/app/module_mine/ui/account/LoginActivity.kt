/*
 * Lets a user type a password for a phone number handed in by the launcher, then logs in through
 * the account API and saves the result to the session. start() writes the number into the intent,
 * and initViews reads it back and wires the back, forgot-password and password-field listeners.
 * The password watcher decides whether the login button and the clear control respond to clicks.
 * On a login click, onClick copies the field into pwd, and login() sends both values. A non-null
 * result gets the phone number and password added before UserSession.saveLogin stores it.
 */
package com.dorrira.app.module_mine.ui.account

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.bean.UserInfo
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.api.AccountApi

class LoginActivity : BaseSwipeBackActivity(), ClickCallback {

    /**
     * phoneNum is assigned in initViews, but pwd is assigned only in the login-button branch of
     * onClick, so login() and jumpToMain must not run before that or reading the lateinit throws.
     */
    private lateinit var phoneNum: String
    private lateinit var pwd: String

    companion object Launcher {
        /**
         * The extra key written here must match the one initViews reads, so open this screen
         * through start rather than a bare intent.
         */
        fun start(activity: Activity, phoneNum: String) {
            val intent = Intent(activity, LoginActivity::class.java).apply {
                putExtra("phoneNum", phoneNum)
            }
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.module_mine_activity_login

    override fun initViews() {
        phoneNum = intent.getStringExtra("phoneNum")
        // The button starts in the same colour the watcher uses for short passwords and has no
        // click listener yet, so it does nothing until the watcher sees 6 or more characters.
        DevShapeUtils.shape(0)
            .setCornerRadius(5f)
            .setSolidColor("#FFFF9595")
            .applyTo(findViewById<Button>(R.id.loginBtn))
        initListeners()
    }

    private fun initListeners() {
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(DebouncedClickListener(this))
        findViewById<Button>(R.id.forgetPwdBtn).setOnClickListener(DebouncedClickListener(this))
        findViewById<EditText>(R.id.pwdEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val text = sequence.toString()
                // For example, "abc" shows the clear control and leaves login off, while "abcdef"
                // shows it and turns login on.
                val hasWord = !TextUtils.isEmpty(text)
                setClearPwdVisible(hasWord)
                // The login button only reacts once the password has at least 6 characters.
                val bgColor = if (text.length >= 6) {
                    // A new listener is attached on every change while the length stays at 6 or
                    // more, and setting null removes it as soon as the text drops below 6.
                    findViewById<Button>(R.id.loginBtn).setOnClickListener(DebouncedClickListener(this@LoginActivity))
                    "#E84025"
                } else {
                    findViewById<Button>(R.id.loginBtn).setOnClickListener(null)
                    "#FFFF9595"
                }
                DevShapeUtils.shape(0)
                    .setCornerRadius(5f)
                    .setSolidColor(bgColor)
                    .applyTo(findViewById<Button>(R.id.loginBtn))
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * INVISIBLE hides the control but keeps its space, and removing the listener stops the hidden
     * control from reacting to taps.
     */
    private fun setClearPwdVisible(visible: Boolean) {
        if (visible) {
            findViewById<RelativeLayout>(R.id.clearPwdLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearPwdLayout).setOnClickListener(DebouncedClickListener(this))
        } else {
            findViewById<RelativeLayout>(R.id.clearPwdLayout).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.clearPwdLayout).setOnClickListener(null)
        }
    }

    private fun jumpToMain(info: UserInfo) {
        // The login response carries neither credential, so both are copied from this screen
        // before UserSession.saveLogin stores the record.
        info.phoneNum = phoneNum
        info.pwd = pwd
        UserSession.saveLogin(this, info)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.backLayout -> onBackPressed()
            R.id.forgetPwdBtn -> VerifyCodeActivity.start(this, phoneNum, 1)
            // Emptying the field fires the watcher, which hides this control and detaches the
            // login listener.
            R.id.clearPwdLayout -> findViewById<EditText>(R.id.pwdEt).setText("")
            R.id.loginBtn -> {
                // The password is read at click time, so the value sent is exactly what the field
                // shows.
                pwd = findViewById<EditText>(R.id.pwdEt).text.toString()
                login()
            }
        }
    }

    private fun login() {
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.loginByPhone(phoneNum, pwd)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<UserInfo>>(this@LoginActivity, true) {
                // Only the success path is handled here, and every other outcome is left to
                // ApiSubscriber.
                override fun onSuccess(t: ApiResponse<UserInfo>) {
                    val data = t.data
                    if (data != null) {
                        jumpToMain(data)
                    } else {
                        // A success response with no user data saves nothing and asks the user to
                        // retry.
                        DialogUtils.showToast("登录失败！请重试！")
                    }
                }
            })
    }
}
