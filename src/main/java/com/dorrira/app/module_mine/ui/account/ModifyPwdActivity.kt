/*
 * Lets the user change the login password through three fields for the old, new and confirmation
 * password, each with its own clear button, plus a finish button. Text watchers show a field's
 * clear button, and attach its debounced click listener, only while that field has text, so every
 * click arrives at onClick. A finish click runs bindLeftClick, which copies the field values into
 * the lateinit fields. submitChangePwd then sends those values with the phone number from
 * UserSession. On success it stores the new password in the session and closes the screen.
 */
package com.dorrira.app.module_mine.ui.account

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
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
import com.dorrira.app.module_mine.api.AccountApi

/**
 * 密码修改界面
 *
 */
class ModifyPwdActivity : BaseTitleBarActivity(), ClickCallback {

    /**
     * Assigned only in bindLeftClick's branch where all three inputs are non-empty;
     * submitChangePwd reads them, so it must only run after bindLeftClick returns true, otherwise
     * reading an uninitialised lateinit property throws.
     */
    private lateinit var oldPwd: String
    private lateinit var newPwd: String
    private lateinit var confirmPwd: String

    override fun getLayoutId(): Int {
        return R.layout.module_mine_activity_modify_pwd
    }

    override fun initViews() {
        setTitle("修改登录密码")
    }

    override fun initData() {
        // Attaches the finish button's click listener and the watchers that drive the three clear
        // buttons.
        initTitleBar()

        // 完成按钮
        DevShapeUtils.shape(0).setSolidColor("#E84025")
            .setCornerRadius(5F).applyTo(findViewById<Button>(R.id.finishBtn))
    }

    private fun initTitleBar() {
        // 完成按钮
        findViewById<Button>(R.id.finishBtn).setOnClickListener(DebouncedClickListener(this))

        // 原密码清除按钮显示
        findViewById<EditText>(R.id.oldPwdEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Fires on every edit, including the setText("") done by a clear click, so clearing a
            // field also hides its clear button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setOldPwdClearVisible(!TextUtils.isEmpty(s.toString()))
            }
        })

        // 新密码清除按钮显示
        findViewById<EditText>(R.id.newPwdEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setNewPwdClearVisible(!TextUtils.isEmpty(s.toString()))
            }
        })

        // 确认密码清除按钮显示
        findViewById<EditText>(R.id.confirmPwdEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setConfirmPwdClearVisible(!TextUtils.isEmpty(s.toString()))
            }
        })
    }

    /**
     * Keeps the clear button's listener in step with its visibility: while GONE it has no
     * listener, and while shown it gets a fresh DebouncedClickListener on every call, which means
     * on every keystroke while the field is non-empty.
     */
    private fun setOldPwdClearVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.clearOldPwdLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearOldPwdLayout).setOnClickListener(
                DebouncedClickListener(this)
            )
        } else {
            findViewById<RelativeLayout>(R.id.clearOldPwdLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.clearOldPwdLayout).setOnClickListener(null)
        }
    }

    /**
     * Same show-and-wire or hide-and-unwire pattern as setOldPwdClearVisible, for the new-password
     * field.
     */
    private fun setNewPwdClearVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.clearNewPwdLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearNewPwdLayout).setOnClickListener(
                DebouncedClickListener(this)
            )
        } else {
            findViewById<RelativeLayout>(R.id.clearNewPwdLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.clearNewPwdLayout).setOnClickListener(null)
        }
    }

    /**
     * Same pattern again, for the confirmation field.
     */
    private fun setConfirmPwdClearVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<RelativeLayout>(R.id.clearConfirmPwdLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearConfirmPwdLayout).setOnClickListener(
                DebouncedClickListener(this)
            )
        } else {
            findViewById<RelativeLayout>(R.id.clearConfirmPwdLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.clearConfirmPwdLayout).setOnClickListener(null)
        }
    }

    /**
     * Checks old, new, then confirm in that order; only the first empty one gets a toast. Returns
     * true exactly when all three are non-empty and the new and confirm passwords match.
     */
    private fun bindLeftClick(): Boolean {
        // 原密码
        val oldPwdEt = findViewById<EditText>(R.id.oldPwdEt)
        val oldPwd = oldPwdEt.text.toString()
        // 新密码
        val newPwdEt = findViewById<EditText>(R.id.newPwdEt)
        val newPwd = newPwdEt.text.toString()
        // 再次输入密码
        val confirmPwdEt = findViewById<EditText>(R.id.confirmPwdEt)
        val confirmPwd = confirmPwdEt.text.toString()
        // 数据校验
        var flag = true
        if (TextUtils.isEmpty(oldPwd)) {
            flag = false
            DialogUtils.showToast("请输入原密码")
        } else if (TextUtils.isEmpty(newPwd)) {
            flag = false
            DialogUtils.showToast("请输入新密码")
        } else if (TextUtils.isEmpty(confirmPwd)) {
            flag = false
            DialogUtils.showToast("请输入确认密码")
        } else {
            // A mismatch still stores the three values below, but flag stays false, so onClick
            // does not submit. For example, new "abc" and confirm "abd" show the toast and return
            // false.
            if (!TextUtils.equals(newPwd, confirmPwd)) {
                flag = false
                DialogUtils.showToast("新密码和确认密码不一致！")
            }
            this.oldPwd = oldPwd
            this.newPwd = newPwd
            this.confirmPwd = confirmPwd
        }
        return flag
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.finishBtn -> {
                // Submission only follows a passing check, and that check is also what guarantees
                // the lateinit fields are set.
                if (bindLeftClick()) {
                    submitChangePwd()
                }
            }
            R.id.clearOldPwdLayout -> {
                // setText("") fires this field's watcher, which hides the clear layout and removes
                // its listener.
                findViewById<EditText>(R.id.oldPwdEt).setText("")
            }
            R.id.clearNewPwdLayout -> {
                findViewById<EditText>(R.id.newPwdEt).setText("")
            }
            R.id.clearConfirmPwdLayout -> {
                findViewById<EditText>(R.id.confirmPwdEt).setText("")
            }
        }
    }

    /**
     * 提交修改密码
     */
    private fun submitChangePwd() {
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        val phone = UserSession.getPhoneNum()
        // The confirmation is sent along with the new password, even though the two were already
        // checked to match locally.
        accountApi.modifyPassword(phone, oldPwd, newPwd, confirmPwd)
            .compose(SchedulerUtils.applySchedulers()).subscribe(
                object : ApiSubscriber<ApiResponse<Any>>(this@ModifyPwdActivity, true) {
                    // Only onSuccess is overridden here. The session password is replaced and the
                    // screen is closed only on this path.
                    override fun onSuccess(t: ApiResponse<Any>) {
                        UserSession.setPwd(newPwd)
                        finish()
                    }
                })
    }
}
