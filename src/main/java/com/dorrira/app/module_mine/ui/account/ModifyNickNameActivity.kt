/*
 * Lets the user edit their nickname and sends it to the account API, updating the local session
 * only after the server accepts it. initData fills the field from UserSession and styles the save
 * button. It calls initTitleBar before the fill, so the watcher already applies to the prefilled
 * text; that watcher caps the text at 15 UTF-8 bytes and toggles the clear control. On save,
 * bindLeftClick validates the text and stores it in nickName, then submitNickName sends it with
 * the session phone number and closes the screen on success.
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
import java.nio.charset.Charset

class ModifyNickNameActivity : BaseTitleBarActivity(), ClickCallback {

    private lateinit var nickName: String

    override fun getLayoutId(): Int = R.layout.module_mine_activity_modify_nick_name

    override fun initViews() {
        // Only the title is set here, and all field and button setup happens in initData.
        setTitle("修改昵称")
    }

    override fun initData() {
        initTitleBar()
        // Because the watcher is attached first, this setText already shows or hides the clear
        // control and applies the 15-byte cap to the stored name.
        findViewById<EditText>(R.id.nickNameEt).setText(UserSession.getNickName())
        DevShapeUtils.shape(0)
            .setCornerRadius(5f)
            .setSolidColor("#E84025")
            .applyTo(findViewById<Button>(R.id.saveBtn))
    }

    private fun initTitleBar() {
        findViewById<EditText>(R.id.nickNameEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val text = sequence.toString()
                val hasWord = !TextUtils.isEmpty(text)
                setClearWordVisible(hasWord)
                try {
                    // Keep the nickname within 15 UTF-8 bytes by dropping the last character.
                    if (text.toByteArray(Charset.forName("utf-8")).size > 15) {
                        // This removes the final character of the whole string, whatever the
                        // cursor position.
                        val s = text.substring(0, text.length - 1)
                        findViewById<EditText>(R.id.nickNameEt).setText(s)
                        // setText moves the cursor back to the start, so it is placed after the
                        // last character again.
                        findViewById<EditText>(R.id.nickNameEt).setSelection(findViewById<EditText>(R.id.nickNameEt).text.toString().length)
                    }
                } catch (e: Exception) {
                    // Any exception is only printed, and the text stays as it was.
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        findViewById<Button>(R.id.saveBtn).setOnClickListener(DebouncedClickListener(this))
    }

    /**
     * This works the same way as the login screen's clear control: INVISIBLE keeps the layout
     * space, and the null listener stops taps while hidden.
     */
    private fun setClearWordVisible(visible: Boolean) {
        if (visible) {
            findViewById<RelativeLayout>(R.id.clearWordLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.clearWordLayout).setOnClickListener(DebouncedClickListener(this))
        } else {
            findViewById<RelativeLayout>(R.id.clearWordLayout).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.clearWordLayout).setOnClickListener(null)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.saveBtn -> {
                // bindLeftClick also assigns nickName, which submitNickName reads, so it must run
                // first.
                if (bindLeftClick()) {
                    submitNickName()
                }
            }
            R.id.clearWordLayout -> findViewById<EditText>(R.id.nickNameEt).setText("")
        }
    }

    // A nickname is accepted only when it has at least 6 UTF-8 bytes.
    private fun bindLeftClick(): Boolean {
        val text = findViewById<EditText>(R.id.nickNameEt).text.toString()
        // With the 15-byte cap, accepted names are 6 to 15 bytes long. For example, "abcde" (5
        // bytes) is rejected, and two Chinese characters (6 bytes) pass.
        if (TextUtils.isEmpty(text) || text.toByteArray(Charset.forName("utf-8")).size < 6) {
            DialogUtils.showToast("昵称不合法！")
            return false
        }
        nickName = text
        return true
    }

    private fun submitNickName() {
        val accountApi = ApiClient.getInstance().create(AccountApi::class.java)
        // The account is identified by the session phone number, not by anything typed on this
        // screen.
        accountApi.modifyName(UserSession.getPhoneNum(), nickName)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this@ModifyNickNameActivity, true) {
                override fun onSuccess(t: ApiResponse<Any>) {
                    // The session is only updated after the server accepts the change, so a failed
                    // request leaves the old nickname in place.
                    UserSession.setNickName(nickName)
                    DialogUtils.showToast("修改成功！")
                    finish()
                }
            })
    }
}
