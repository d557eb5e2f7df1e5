/*
 * Drives a two-step phone number change: the same activity is launched in mode 0 to confirm the
 * stored number, then again in mode 1 to enter and confirm a new one. In either mode, tapping the
 * countdown view fetches a value from getCurrentTime, encrypts it with DesUtil and asks the server
 * to send a code, then starts a 60-second timer that disables that view until onFinish re-enables
 * it. The next button runs validateInput, which fills the verifyCode and newPhoneNum fields, then
 * calls validateOldPhone (mode 0) or changePhone (mode 1). Every click is routed through
 * DebouncedClickListener into onClick.
 */
package com.dorrira.app.module_mine.ui.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.ActivityStack
import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.CountDownCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.CallbackCountDownTimer
import com.dorrira.app.lib_common.utils.DesUtil
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.LogUtils
import com.dorrira.app.lib_common.utils.PhoneUtils
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.api.AccountApi

class ModifyPhoneNumActivity: BaseTitleBarActivity(),CountDownCallback, ClickCallback {
     /**
      * Filled from UserSession in initViews, before any request can read it; both the old-number
      * send and verify calls depend on it.
      */
     private lateinit var oldPhoneNum:String//旧手机号
     private var newPhoneNum=""//新手机号
     /**
      * Assigned only by validateInput, so verifyOldPhone and changePhoneNumber must run after it
      * succeeds; onClick keeps that order.
      */
     private lateinit var verifyCode:String//验证码
     /**
      * Set from the intent in initData; any value other than 0 or 1 passes validation but triggers
      * no request.
      */
     private var modifyType=0   //0修改输入第一个之前的原手机号页面 1 修改输入第二次的新手机号页面

    companion object Launcher {
        /**
         * Each call opens a new instance; verifyOldPhone uses it with 1, so the mode-0 screen
         * stays underneath the mode-1 screen.
         */
        fun start2(activity: Activity, type:Int) {
            val intent = Intent(activity, ModifyPhoneNumActivity::class.java)
            intent.putExtra("modify_phone_type",type)
            activity.startActivity(intent)
        }
    }
    /*创建60s定时器*/
    private  val timer: CallbackCountDownTimer by lazy {
         // 60000 ms total with 1000 ms ticks, with this activity as the callback for onTick and
         // onFinish; created on first use.
         CallbackCountDownTimer(60 * 1000, 1000, this)
    }

    override  fun getLayoutId(): Int = R.layout.module_mine_activity_modify_phone_num

    override  fun initViews() {
        setTitle("修改手机号")
        // The stored number is shown as is, with no 3-4-4 spacing.
        oldPhoneNum=UserSession.getPhoneNum()
        findViewById<TextView>(R.id.phoneNumTv).setText(oldPhoneNum)
        // The code button starts enabled and red, before any code has been sent.
        setCountDownEnabled(true)
        DevShapeUtils.shape(0).setCornerRadius(5f)//圆角
            .setSolidColor("#E84025").applyTo(findViewById<Button>(R.id.nextBtn))
        bindLeftClick()
    }

    override  fun initData() {
        // With no extra the default is 1, so a launch without it opens the new-number step.
        modifyType=intent.getIntExtra("modify_phone_type",1)
        // Mode 0 shows the stored number and hides the new-number input; mode 1 does the reverse.
        if (modifyType==0){
            findViewById<TextView>(R.id.phoneNumTv).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.newPhoneLayout).visibility=View.GONE
            findViewById<LinearLayout>(R.id.newPhoneLayout).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.phoneNumTv).visibility=View.GONE
            findViewById<LinearLayout>(R.id.newPhoneLayout).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.newPhoneLayout).visibility=View.VISIBLE
        }
    }
    private fun bindLeftClick() {
        // nextBtn clicks reach onClick, which checks the mode.
        findViewById<Button>(R.id.nextBtn).setOnClickListener(DebouncedClickListener(this))

        //添加新手机号控制监听器
        findViewById<EditText>(R.id.newPhoneEt).addTextChangedListener (object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val newPhone = s.toString()
                LogUtils.logDebug("$count")
                //控制显示出清除按钮
                setClearPhoneVisible(!TextUtils.isEmpty(newPhone))

                //手机号按 3 4 4 格式插入空格
                val length = newPhone.length
                // count is the number of characters just inserted. Typing the third digit gives
                // "138", length 3, so it becomes "138 " with the cursor at the end; the setText
                // itself fires this method again with count 4, which matches no branch, so there
                // is no loop.
                if (count == 1) {
                    if (length == 3 || length == 8) {
                        findViewById<EditText>(R.id.newPhoneEt).setText("$s ")
                        findViewById<EditText>(R.id.newPhoneEt).setSelection(findViewById<EditText>(R.id.newPhoneEt).getText().toString().length)
                    } else if (length == 4 || length == 9) {
                        val sb = StringBuffer(newPhone)
                        if (length == 4) {
                            sb.insert(3, " ")
                        } else if (length == 9) {
                            sb.insert(8, " ")
                        }
                        findViewById<EditText>(R.id.newPhoneEt).setText(sb.toString())
                        findViewById<EditText>(R.id.newPhoneEt).setSelection(findViewById<EditText>(R.id.newPhoneEt).getText().toString().length)
                    }
                } else if (count == 0) {
                    //删除时去掉末尾的空格
                    if (length == 4 || length == 9) {
                        findViewById<EditText>(R.id.newPhoneEt).setText(s.toString().substring(0, s.toString().length - 1))
                        findViewById<EditText>(R.id.newPhoneEt).setSelection(findViewById<EditText>(R.id.newPhoneEt).getText().toString().length)
                    }
                }
            }
        })

        //添加验证码控制监听器
        findViewById<EditText>(R.id.verifyCodeEt).addTextChangedListener (object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val newPwd = s.toString()

                //控制显示出清除按钮
                setClearVerifyCodeVisible(!TextUtils.isEmpty(newPwd))
            }
        })
    }
    /*** 控制输入手机号有内容时候，出现清除按钮，否则就隐藏*/
    private fun setClearPhoneVisible(visible: Boolean) {
        // The click listener is attached only while visible and removed when hidden; INVISIBLE
        // keeps the layout space so the field does not shift.
        if (visible) {
            findViewById<RelativeLayout>(R.id.clearPhoneLayout).visibility=View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearPhoneLayout).setOnClickListener(DebouncedClickListener(this))
        } else {
            findViewById<RelativeLayout>(R.id.clearPhoneLayout).visibility=View.INVISIBLE
            findViewById<RelativeLayout>(R.id.clearPhoneLayout).setOnClickListener(null)
        }
    }

    /*** 控制输入验证码有内容时候，出现清除按钮，否则就隐藏*/
    private fun setClearVerifyCodeVisible(visible: Boolean) {
        if (visible) {
            findViewById<RelativeLayout>(R.id.clearVerifyCodeLayout).visibility=View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearVerifyCodeLayout).setOnClickListener(DebouncedClickListener(this))
        } else {
            findViewById<RelativeLayout>(R.id.clearVerifyCodeLayout).visibility=View.INVISIBLE
            findViewById<RelativeLayout>(R.id.clearVerifyCodeLayout).setOnClickListener(null)
        }
    }

    /*倒计时*/
    private fun setCountDownEnabled(enable: Boolean) {
        // Grey means disabled, red enabled; the stroke is reapplied each time so the border
        // matches the text color.
        var color = "#FF999999" /*灰色*/
        if (enable) {
            findViewById<TextView>(R.id.countDownTv).setOnClickListener(DebouncedClickListener(this))
            color = "#FFE83F50"
        } else {
            findViewById<TextView>(R.id.countDownTv).setOnClickListener(null)
        }
        findViewById<TextView>(R.id.countDownTv).setTextColor(Color.parseColor(color))
        DevShapeUtils.shape(0).setCornerRadius(2f)
            .setStroke(1, color).applyTo(findViewById<TextView>(R.id.countDownTv))
    }

    /*验证规则*/
    private fun validateInput(): Boolean {
        val verifyCode = findViewById<EditText>(R.id.verifyCodeEt).getText().toString()/*验证码*/
        // Spaces from the 3-4-4 formatting are removed, so "138 0013 8000" reaches PhoneUtils as
        // 11 digits.
        val newPhoneNum = findViewById<EditText>(R.id.newPhoneEt).getText().toString().replace(" ", "")/*新手机号*/
        // Mode 0 checks only the code, since the new-number field is hidden there.
        if (modifyType==0){
            // A code is rejected when shorter than 6 characters; there is no upper limit here.
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length < 6) {
                DialogUtils.showToast("验证码错误！")
                return false
            }
        }else if(modifyType==1){
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length < 6) {
                DialogUtils.showToast("验证码错误！")
                return false
            }
            if (!PhoneUtils.isPhoneNumber(newPhoneNum)) {
                DialogUtils.showToast("手机号不合法！")
                return false
            }
        }

        // Fields are written only after every check for the current mode has passed.
        this.verifyCode = verifyCode
        this.newPhoneNum = newPhoneNum
        return true
    }

    override  fun onDestroy() {
        super.onDestroy()
        // Runs onFinish so the countdown is cancelled when the screen is destroyed.
        onFinish()
    }

    /*倒计时结束*/
    override  fun onFinish() {
        // Reached both when the timer runs out and from onDestroy; afterwards the label returns to
        // its default and the button accepts taps again.
        timer.cancel()
        findViewById<TextView>(R.id.countDownTv).setText("验证码")
        setCountDownEnabled(true)
    }

    /*倒计时回调*/
    override  fun onTick(millisUntilFinished: Long) {
        // Integer division floors the seconds: 59500 ms shows "59S".
        findViewById<TextView>(R.id.countDownTv).setText((millisUntilFinished / 1000).toString() + "S")
    }

    /*点击事件回调*/
    override fun onClick(view: View) {
        // Dispatch is by view id, since all four clickable views share this one listener.
        if (view.getId() == R.id.countDownTv) {
            requestVerifyCode()
        } else if (view.getId() == R.id.nextBtn) {
            val inputValid: Boolean = validateInput()
            if (!inputValid) {
                return
            }
            if (modifyType==0){//还在第一个页面进行验证
                verifyOldPhone()
                }else if(modifyType==1){//第二个页面修改操作
                changePhoneNumber()
            }
        } else if (view.getId() == R.id.clearVerifyCodeLayout) {
            findViewById<EditText>(R.id.verifyCodeEt).setText("")
        } else if (view.getId() == R.id.clearPhoneLayout) {
            findViewById<EditText>(R.id.newPhoneEt).setText("")
        }
    }

    /*1.请求获取 token，加密后用于发送验证码*/
    private  fun requestVerifyCode() {//点击验证码获取按钮
        val authApi: AccountApi = ApiClient.getInstance().create(AccountApi::class.java)
        authApi.getCurrentTime().compose(SchedulerUtils.applySchedulers()) 
            .subscribe(object : ApiSubscriber<ApiResponse<String>>(this, true ) {
                override  fun onSuccess(response: ApiResponse<String>) { 
                    // The server value is encrypted with DesUtil and sent along with the code
                    // request as encryptedTime.
                    val token = response.getData()
                    if (modifyType==0){//此时给旧手机号获取验证码
                        val encryptedTime = DesUtil.encrypt(token)
                        sendOldPhoneVerifyCode(encryptedTime)
                    }else if (modifyType==1){//此时给新手机号获取验证码
                        // Mode 1 re-reads and checks the new number here because validateInput may
                        // not have run yet; storing it in newPhoneNum lets sendNewPhoneVerifyCode
                        // use it, and validateInput overwrites it again when next is tapped.
                        val newPhoneNum1 = findViewById<EditText>(R.id.newPhoneEt).getText().toString().replace(" ", "")/*新手机号*/
                        if (!PhoneUtils.isPhoneNumber(newPhoneNum1)) {
                            DialogUtils.showToast("手机号不合法！")
                            return
                        }
                        newPhoneNum=newPhoneNum1
                        val encryptedTime = DesUtil.encrypt(token)
                        sendNewPhoneVerifyCode(encryptedTime)
                    }
                }
            })
    }
     /*2.给旧手机号发送验证码*/
    private  fun sendOldPhoneVerifyCode( encryptedTime: String) {
        val authApi: AccountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // The code goes to the number read from UserSession, not to any typed input.
        authApi.sendOldPhoneCode(oldPhoneNum, encryptedTime) 
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true ) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    DialogUtils.showToast("验证码已发送！")
                    // Cancelling first restarts the count at 60 even if a countdown was still
                    // running; disabling the button blocks repeat requests until onFinish.
                    timer.cancel()
                    timer.start()
                    setCountDownEnabled(false)
                }
            })
    }
    /*3.校验旧手机号验证码*/
    private fun verifyOldPhone() {
        val authApi: AccountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // Sends the stored number with the code captured by validateInput.
        authApi.validateOldPhone(oldPhoneNum, verifyCode) 
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true ) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    // Success opens the mode-1 screen; this mode-0 screen is not finished here.
                    start2(this@ModifyPhoneNumActivity,1)
                }
            })
    }
    /*4.给新手机号发送验证码*/
    private  fun sendNewPhoneVerifyCode( encryptedTime: String) {
        val authApi: AccountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // Uses the number checked and stored in requestVerifyCode for this send.
        authApi.sendNewPhoneCode(newPhoneNum, encryptedTime)  
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true ) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    DialogUtils.showToast("验证码已发送！")
                    // Same restart and disable sequence as for the old number.
                    timer.cancel()
                    timer.start()
                    setCountDownEnabled(false)
                }
            })
    }
    /*5.开始修改手机号*/
    private fun changePhoneNumber() {
        val changeApi: AccountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // Sends the number and code captured by the latest validateInput, plus the session user
        // id.
        changeApi.changePhone(newPhoneNum, verifyCode, UserSession.getUserId())  
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true ) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    // The stored number is updated before the screens close, so later reads of
                    // UserSession see the new number.
                    UserSession.setPhoneNum(newPhoneNum)
                    // Handed to ActivityStack after the session update above.
                    ActivityStack.getInstance().finishModifyPhoneActivity()
                }
            })
    }
}
