/*
 * Drives the SMS verification step for either registration (type 0) or password reset (type 1),
 * chosen by the extras that start() puts on the intent. The password and code fields feed
 * updateLoginButton, which attaches the submit listener only once both are long enough. A send
 * goes through fetchToken, which gets a token from getCurrentTime, encrypts it with DesUtil and
 * picks the send call by type; each successful send restarts the 60-second timer, whose onTick and
 * onFinish drive the resend label. On submit, type 0 registers and then logs in and saves the
 * session, while type 1 resets the password and opens PhoneNumActivity.
 */
package com.dorrira.app.module_mine.ui.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.bean.UserInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.CountDownCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.CallbackCountDownTimer
import com.dorrira.app.lib_common.utils.DesUtil
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.api.AccountApi

/**
 * 短信验证码页面。
 * 负责发送验证码、倒计时、注册和重置密码。
 */
class VerifyCodeActivity : BaseSwipeBackActivity(),
    CountDownCallback, ClickCallback {

    /**
     * Built lazily with 60000 and 1000 and this activity as the CountDownCallback, so ticks land
     * in onTick and the end lands in onFinish; callers cancel before start so that a restart
     * begins from the full minute.
     */
    private val timer by lazy {
        CallbackCountDownTimer(60000, 1000, this)
    }
    private lateinit var phoneNum:String
    /**
     * Both lateinit fields are assigned only in the loginBtn branch of onClick, before register or
     * resetPassword runs, so saveLogin, which is reached only through register and loginByPhone,
     * always sees pwd set.
     */
    private lateinit var pwd:String
    private lateinit var verifyCode:String
    /**
     * Only 0 and 1 trigger any request in fetchToken and onClick; any other value leaves both
     * paths doing nothing.
     */
    private var type:Int = 0 //0.注册 1.重置密码
    private var pwdVisible:Boolean = false

    companion object{
        /**
         * The extra keys must match the ones read in initViews; a missing phoneNum extra makes the
         * !! there throw.
         */
        fun start(activity: Activity, phoneNum: String, type:Int){
            val intent = Intent(activity, VerifyCodeActivity::class.java)
            intent.putExtra("phoneNum", phoneNum)
            intent.putExtra("verify_code_type", type)
            activity.startActivity(intent)
        }
    }

    /** 返回验证码页面布局。 */
    override fun getLayoutId(): Int {
        return R.layout.module_mine_activity_verify_code
    }

    /** 初始化验证码页面视图和初始倒计时。 */
    override fun initViews() {
        phoneNum = intent.getStringExtra("phoneNum")!!
        type = intent.getIntExtra("verify_code_type", 0)
        DevShapeUtils.shape(0)
            .setCornerRadius(5F)
            .setSolidColor("#FFFF9595")
            .applyTo(findViewById<Button>(R.id.loginBtn))

        findViewById<TextView>(R.id.phoneNumTv).text = "验证码已通过短信发送至$phoneNum"
        initListeners()
        // Reset starts by requesting a code right away with resend enabled, and the send callback
        // later disables it and starts the timer; registration only starts the countdown here and
        // requests no code.
        if(type == 1){
            fetchToken()
            updateCountDown(true)
        }else{
            timer.cancel()
            timer.start()
            updateCountDown(false)
        }
    }

    /** 初始化返回、倒计时、密码可见性点击及输入监听。 */
    private fun initListeners() {
        // countDownTv gets a listener here, but updateCountDown replaces or removes it right
        // after, depending on type.
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(DebouncedClickListener(this))
        findViewById<TextView>(R.id.countDownTv).setOnClickListener(DebouncedClickListener(this))
        findViewById<RelativeLayout>(R.id.eyeLayout).setOnClickListener(DebouncedClickListener(this))
        findViewById<EditText>(R.id.pwdEt).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val pwd = s.toString()
                val verifyCode = findViewById<EditText>(R.id.verifyCodeEt).text.toString()
                // The clear button follows the field: any non-empty text shows it, and emptying
                // the field hides it again.
                setClearPwdVisible(!TextUtils.isEmpty(pwd))
                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<EditText>(R.id.verifyCodeEt).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun onDestroy() {
        // onFinish cancels the timer, so no tick reaches the views after the activity is
        // destroyed.
        super.onDestroy()
        onFinish()
    }

    /** 切换密码明文显示状态并保持光标在末尾。 */
    private fun togglePwdVisibility() {
        val pwdEt = findViewById<EditText>(R.id.pwdEt)
        // pwdVisible is flipped before this call, so true means show plain text and false means
        // mask it; changing the transformation moves the cursor, so it is set back to the end.
        if (pwdVisible) {
            pwdEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            pwdEt.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        val pos = findViewById<EditText>(R.id.pwdEt).text?.toString()?.length
        if (pos != null) {
            findViewById<EditText>(R.id.pwdEt).setSelection(pos)
        }
    }

    /** 控制清空密码入口的显示和点击可用状态。 */
    private fun setClearPwdVisible(show:Boolean){
        if(show){
            findViewById<RelativeLayout>(R.id.clearPwdLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearPwdLayout).setOnClickListener(DebouncedClickListener(this))
        }else{
            // INVISIBLE keeps the icon's layout space, and removing the listener stops taps on the
            // hidden view.
            findViewById<RelativeLayout>(R.id.clearPwdLayout).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.clearPwdLayout).setOnClickListener(null)
        }
    }

    /** 根据密码和验证码长度更新登录按钮状态。 */
    private fun updateLoginButton(){
        // Both fields need at least 6 characters; for example password "abc123" with code "12345"
        // gives true and false, so the button stays pale and has no listener, and taps do nothing.
        val pwdOk = findViewById<EditText>(R.id.pwdEt).text.toString().length >= 6
        val verifyCodeOk = findViewById<EditText>(R.id.verifyCodeEt).text.toString().length >= 6
        val enable = pwdOk && verifyCodeOk
        var color = "#FFFF9595"
        if(enable){
            color = "#E84025"
            findViewById<Button>(R.id.loginBtn).setOnClickListener(DebouncedClickListener(this))
        }else{
            findViewById<Button>(R.id.loginBtn).setOnClickListener(null)
        }
        DevShapeUtils.shape(0)
            .setCornerRadius(5F)
            .setSolidColor(color)
            .applyTo(findViewById<Button>(R.id.loginBtn))
    }

    /** 更新验证码倒计时按钮的可点击状态和样式。 */
    private fun updateCountDown(enable:Boolean){
        var color = "#FF999999"
        // While the countdown runs, the label is grey with no listener, so repeated sends are
        // blocked until onFinish enables it again.
        if(enable){
            findViewById<TextView>(R.id.countDownTv).setOnClickListener(DebouncedClickListener(this))
            color = "#FFE83F50"
        }else{
            findViewById<TextView>(R.id.countDownTv).setOnClickListener(null)
        }
        findViewById<TextView>(R.id.countDownTv).setTextColor(Color.parseColor(color))
        DevShapeUtils.shape(0)
            .setCornerRadius(2f)
            .setStroke(1, color)
            .applyTo(findViewById<TextView>(R.id.countDownTv))
    }

    /** 保存登录成功后的用户信息。 */
    private fun saveLogin(info: UserInfo){
        // The entered phone number and password are copied onto the server's UserInfo before it is
        // handed to UserSession.
        info.phoneNum = phoneNum
        info.pwd = pwd
        UserSession.saveLogin(this, info)
    }

    /** 处理返回、发送验证码、密码可见性和提交动作。 */
    override fun onClick(view: View) {
        when(view.id){
            R.id.backLayout -> {
                onBackPressed()
            }
            R.id.countDownTv -> {
                fetchToken()
            }
            R.id.loginBtn -> {
                // Both values are read only at submit time, and the type decides between the
                // register flow and the reset flow.
                verifyCode = findViewById<EditText>(R.id.verifyCodeEt).text.toString()
                pwd = findViewById<EditText>(R.id.pwdEt).text.toString()
                if(type == 0){
                    register()
                }else if(type == 1){
                    resetPassword()
                }
            }
            R.id.clearPwdLayout -> {
                // Setting empty text fires the password watcher, which hides the clear button and
                // disables submit.
                findViewById<EditText>(R.id.pwdEt).setText("")
            }
            R.id.eyeLayout -> {
                pwdVisible = !pwdVisible
                togglePwdVisibility()
            }
        }
    }

    /** 倒计时结束后恢复重新发送验证码入口。 */
    override fun onFinish() {
        timer.cancel()
        // Also runs from onDestroy, so the timer is cancelled whether it ran out or the screen
        // closed.
        findViewById<TextView>(R.id.countDownTv).text = "重新发送"
        updateCountDown(true)
    }

    /** 更新倒计时按钮文案。 */
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 59400 ms remaining shows "59S" and 999 ms shows "0S".
        findViewById<TextView>(R.id.countDownTv).text = "${millisUntilFinished / 1000}S"
    }

    /** 获取token，加密后按类型请求发送验证码。 */
    private fun fetchToken(){
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.getCurrentTime()
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<String>>(this, true){
                override fun onSuccess(response: ApiResponse<String>) {
                    // The server's current-time payload serves as the token; it is encrypted the
                    // same way for both types, and only the send call differs.
                    val token = response.data
                    if(type == 0){
                        val encryptedToken = DesUtil.encrypt(token)
                        sendRegisterCode(encryptedToken)
                    }else if(type == 1){
                        val encryptedToken = DesUtil.encrypt(token)
                        sendResetPasswordCode(encryptedToken)
                    }
                }
            })
    }

    /** 请求后台发送注册验证码。 */
    private fun sendRegisterCode(token:String){
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.sendRegisterCode(phoneNum, token)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true){
                override fun onSuccess(it: ApiResponse<Any>) {
                    // The countdown starts only after the server accepts the send; a failed
                    // request leaves the resend label as it was.
                    timer.cancel()
                    timer.start()
                    updateCountDown(false)
                }
            })
    }

    /** 请求后台发送重置密码验证码。 */
    private fun sendResetPasswordCode(token:String){
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.sendResetPasswordCode(phoneNum, token)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true){
                override fun onSuccess(it: ApiResponse<Any>) {
                    timer.cancel()
                    timer.start()
                    updateCountDown(false)
                }
            })
    }

    /** 使用验证码、手机号和密码注册账号。 */
    private fun register(){
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // The app channel from AppInfoUtils is sent along with the phone number, code and
        // password.
        val channel = AppInfoUtils.getChannel()
        accountApi.registerByMobile(phoneNum, verifyCode, pwd, channel)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true){
                override fun onSuccess(it: ApiResponse<Any>) {
                    // Registration does not return the user, so a login call with the same phone
                    // number and password follows to get a UserInfo.
                    loginByPhone()
                }
            })
    }

    /** 注册成功后使用手机号和密码自动登录。 */
    private fun loginByPhone(){
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.loginByPhone(phoneNum, pwd)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<UserInfo>>(this, true){
                override fun onSuccess(t: ApiResponse<UserInfo>) {
                    val info = t.data
                    // A success response without data counts as a failed login: a toast shows and
                    // PhoneNumActivity opens with the number prefilled; with data the session is
                    // saved, and nothing here navigates away.
                    if(info != null){
                        saveLogin(info)
                    }else{
                        DialogUtils.showToast("登录失败！请重新登录！")
                        val intent = Intent(this@VerifyCodeActivity, PhoneNumActivity::class.java)
                        intent.putExtra("phoneNum", phoneNum)
                        this@VerifyCodeActivity.startActivity(intent)
                    }
                }
            })
    }

    /** 使用验证码重置密码成功后返回手机号登录页。 */
    private fun resetPassword(){
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        accountApi.resetPassword(phoneNum, verifyCode, pwd)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true){
                override fun onSuccess(it: ApiResponse<Any>) {
                    // After the reset, PhoneNumActivity opens with the number prefilled; this
                    // activity is not finished here, so it stays on the back stack.
                    val intent = Intent(this@VerifyCodeActivity, PhoneNumActivity::class.java)
                    intent.putExtra("phoneNum", phoneNum)
                    this@VerifyCodeActivity.startActivity(intent)
                }
            })
    }

}
