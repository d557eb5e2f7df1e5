/*
 * Settings screen that shows the signed-in user's profile values and sends each row tap to a
 * dialog, another screen or a background task. initData wires every row to this activity's
 * onClick, and onResume re-reads UserSession so that values edited on other screens appear on
 * return. The confirm dialog is shared by cache clearing and logout, so pendingAction is set
 * before each show, and onLoadStart branches on it. A new avatar comes from either the camera,
 * behind an EasyPermissions check with request code 256, or the album, and results are passed to
 * PhotoPicker. A location change is saved to UserSession only after the MessageApi request
 * succeeds.
 */
package com.dorrira.app.module_mine.ui

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.bean.ListDialogItemInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.IndexCallback
import com.dorrira.app.lib_common.click.LoadingCallback
import com.dorrira.app.lib_common.click.StringCallback
import com.dorrira.app.lib_common.dialog.AreaPickerDialog
import com.dorrira.app.lib_common.dialog.ListDailog
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.FileUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.PhotoPicker
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.api.MessageApi
import com.dorrira.app.module_mine.ui.account.ModifyNickNameActivity
import com.dorrira.app.module_mine.ui.account.ModifyPhoneNumActivity
import com.dorrira.app.module_mine.ui.account.ModifyPwdActivity
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SetupActivity : BaseTitleBarActivity(), StringCallback, LoadingCallback,
    ClickCallback, IndexCallback, AreaPickerDialog.AreaSelectListener,
    EasyPermissions.PermissionCallbacks
{

    // The same permission string is used both for the check in hasCameraPermission and for the
    // request in requestPermission.
    private val cameraPermission = Manifest.permission.CAMERA
    private val cameraRationale = "拍照需要使用相机，请打开相机权限！"

    // These ids are given to the list dialog items and are compared again in onIndexSelected to
    // choose camera or album.
    private val takePhotoOption = 1
    private val albumOption = 2
    private var actionNone = 0
    private val exitAction = 1
    // Chooses what onLoadStart does once the shared confirm dialog is accepted: actionNone clears
    // the cache and exitAction logs out.
    private var pendingAction = actionNone

    override fun getLayoutId(): Int {
        return R.layout.module_mine_activity_setup
    }

    override fun initViews() {
        setTitle("设置")
    }

    // Each row gets its own DebouncedClickListener around this activity, so every tap ends in
    // onClick, which dispatches on the view id.
    override fun initData() {
        val headLayout = findViewById<LinearLayout>(R.id.headLayout)
        headLayout.setOnClickListener(DebouncedClickListener(this))
        val userNameLayout = findViewById<LinearLayout>(R.id.userNameLayout)
        userNameLayout.setOnClickListener(DebouncedClickListener(this))
        val phoneLayout = findViewById<LinearLayout>(R.id.phoneLayout)
        phoneLayout.setOnClickListener(DebouncedClickListener(this))
        val pwdLayout = findViewById<LinearLayout>(R.id.pwdLayout)
        pwdLayout.setOnClickListener(DebouncedClickListener(this))
        val cacheLayout = findViewById<LinearLayout>(R.id.cacheLayout)
        cacheLayout.setOnClickListener(DebouncedClickListener(this))
        val feedbackLayout = findViewById<LinearLayout>(R.id.feedbackLayout)
        feedbackLayout.setOnClickListener(DebouncedClickListener(this))
        val aboutLayout = findViewById<LinearLayout>(R.id.aboutLayout)
        aboutLayout.setOnClickListener(DebouncedClickListener(this))
        val updateLayout = findViewById<LinearLayout>(R.id.updateLayout)
        updateLayout.setOnClickListener(DebouncedClickListener(this))
        val exitLayout = findViewById<LinearLayout>(R.id.exitLayout)
        exitLayout.setOnClickListener(DebouncedClickListener(this))
        val locationLayout = findViewById<LinearLayout>(R.id.locationLayout)
        locationLayout.setOnClickListener(DebouncedClickListener(this))
    }

    // Login state only controls whether the user info and exit rows are visible; the name, phone,
    // cache, avatar and location fields are filled from UserSession and FileUtils either way.
    private fun refreshUserInfo() {
        if (UserSession.isLoggedIn()) {
            val userInfoLayout = findViewById<LinearLayout>(R.id.userInfoLayout)
            userInfoLayout.visibility = View.VISIBLE
            val exitLayout = findViewById<LinearLayout>(R.id.exitLayout)
            exitLayout.visibility = View.VISIBLE
        } else {
            val userInfoLayout = findViewById<LinearLayout>(R.id.userInfoLayout)
            userInfoLayout.visibility = View.GONE
            val exitLayout = findViewById<LinearLayout>(R.id.exitLayout)
            exitLayout.visibility = View.GONE
        }
        val userNameTv: TextView = findViewById(R.id.userNameTv)
        userNameTv.text = UserSession.getNickName()
        val phoneTv: TextView = findViewById(R.id.phoneTv)
        phoneTv.text = UserSession.getPhoneNum()
        val cacheTv: TextView = findViewById(R.id.cacheTv)
        // The cache size is measured again on every refresh, so it picks up a clear made while the
        // screen was away.
        cacheTv.text = FileUtils.getCacheSize()
        val headIv: ImageView = findViewById(R.id.headIv)
        ImageLoader.loadRoundedImage(this, headIv,
            UserSession.getHeaderImage(), 0, 0, true)
        // The placeholder is shown only when both province and city are empty; if only province
        // "A" is set, the label reads "A" followed by two spaces and an empty city.
        if (TextUtils.isEmpty(UserSession.getProvince()) &&
            TextUtils.isEmpty(UserSession.getCity())) {
            val locationTv: TextView = findViewById(R.id.locationTv)
            locationTv.text = "请设置"
        } else {
            val locationTv: TextView = findViewById(R.id.locationTv)
            locationTv.text = UserSession.getProvince() + "  " + UserSession.getCity()
        }
    }

    // Runs on every return to the screen, so changes made in the nickname, phone or password
    // screens show up without a manual reload.
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    // The item order puts the camera first and the album second, and each item carries its option
    // id.
    private fun buildListItems(): ArrayList<ListDialogItemInfo> {
        val list1: ArrayList<ListDialogItemInfo> =
            ArrayList<ListDialogItemInfo>()
        val item = ListDialogItemInfo(takePhotoOption, "拍照")
        list1.add(item)
        val item2 = ListDialogItemInfo(albumOption, "从相册选择")
        list1.add(item2)
        return list1
    }

    // Built on first use, when the activity and its context already exist, and reused for every
    // later tap.
    private val listDailog by lazy {
        val state: ListDailog = ListDailog(this, this)
        state.setItems(buildListItems())
        state
    }

    // The saved province and city are read only once, when the dialog is first built.
    private val areaDialog by lazy {
        val state: AreaPickerDialog = AreaPickerDialog(this, this,
            UserSession.getProvince(), UserSession.getCity())
        state
    }

    private val confirmDialog by lazy {
        val state: NormalConfirmDialog = NormalConfirmDialog(this, this)
        state
    }

    // Camera and album results come back here and are handed to PhotoPicker with this activity as
    // the callback.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PhotoPicker.onActivityResult(this, this, requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.headLayout -> {
                listDailog.show()
            }

            R.id.userNameLayout -> {
                this.startActivity(Intent(this, ModifyNickNameActivity::class.java))
            }

            R.id.phoneLayout -> {
                ModifyPhoneNumActivity.start2(this, 0)
            }

            R.id.pwdLayout -> {
                this.startActivity(Intent(this, ModifyPwdActivity::class.java))
            }

            R.id.cacheLayout -> {
                // Reset so that an earlier logout prompt that was dismissed does not turn this
                // confirmation into a logout.
                pendingAction = actionNone
                confirmDialog.setMessage("确认清除缓存吗？")
                confirmDialog.show()
            }

            R.id.feedbackLayout -> {
                // The feedback screen opens only when requireLogin returns true.
                if (UserSession.requireLogin()) {
                    this.startActivity(Intent(this, FeedbackActivity::class.java))
                }
            }

            R.id.aboutLayout -> {
                this.startActivity(Intent(this, AboutActivity::class.java))
            }

            R.id.updateLayout -> {
                AppUtils.checkUpdate(this, true)
            }

            R.id.exitLayout -> {
                // Must be set before show, because onLoadStart reads it when the user confirms.
                pendingAction = exitAction
                confirmDialog.setMessage("确认退出登录吗？")
                confirmDialog.show()
            }

            R.id.locationLayout -> {
                areaDialog.show("", "")
            }
        }
    }

    /**
     * 城市选择回调
     */
    override fun onAreaSelected(province: String?, city: String?) {
        // Both values must be non-null: the !! casts at the call below throw otherwise.
        val api = ApiClient.getInstance().create(
            MessageApi::class.java)
        var p1 = UserSession.getUserId()
        val o = api.modifyUserLocation(p1, province!!, city!!)
        // The request runs on the schedulers that SchedulerUtils supplies, and the ApiSubscriber
        // is given this activity and true.
        o.compose(SchedulerUtils.applySchedulers<Any>())
            .subscribe(object : ApiSubscriber<Any?>(this, true) {

                /**
                 * 成功回调
                 *
                 * @param o 信息数据类
                 */
                public override fun onSuccess(o: Any?) {
                    handleResponse(o as ApiResponse<Any>)
                }

                /**
                 * 返回数据具体处理
                 *
                 * @param response 信息数据
                 */
                protected fun handleResponse(response: ApiResponse<Any>) {
                    DialogUtils.showToast("设置成功！")
                    // The session and the label change only inside the success path, so a failed
                    // request leaves both the stored location and the shown location as they were.
                    UserSession.setProvince(province)
                    UserSession.setCity(city)
                    val locationTv: TextView = findViewById<TextView>(R.id.locationTv)
                    locationTv.setText(province + "  " + city)
                }
            })
    }

    override fun onResult(info: String?) {
    }

    override fun onIndexSelected(index: Int) {
        // The list dialog is closed first, so it does not stay over the camera, the album or the
        // permission prompt.
        listDailog.dismiss()
        if (index == takePhotoOption) {
            requestPermission()
        } else if (index == albumOption) {
            PhotoPicker.pickImage(this)
        }
    }

    override fun onLoadStart() {
        // actionNone means the cache prompt was confirmed. Any other value is treated as logout,
        // which clears the session, hides the user rows, closes the dialog and leaves the screen.
        if (pendingAction == actionNone) {
            clearCache()
        } else {
            UserSession.logout()
            refreshUserInfo()
            confirmDialog.dismiss()
            onBackPressed()
        }
    }

    // Closes the shared dialog for either action.
    override fun onLoadEnd() {
        confirmDialog.dismiss()
    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(this, cameraPermission)
    }

    // EasyPermissions calls this method again after request code 256 is granted, so the camera
    // opens without a second tap; the number must match the one passed at the request below.
    @AfterPermissionGranted(256)
    private fun requestPermission() {
        if (hasCameraPermission()) {
            // The photo path is the head directory plus the current time in milliseconds, so each
            // capture gets a new file name.
            PhotoPicker.takePhoto(this,
                FileUtils.headDir + System.currentTimeMillis())
        } else {
            EasyPermissions.requestPermissions(this, cameraRationale, 256, cameraPermission)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
    }

    // Only a permanent denial opens the system settings prompt; an ordinary denial does nothing,
    // and the user can tap the avatar again.
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setTitle("权限请求").setRationale(cameraRationale)
                .build().show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the annotated requestPermission.
        super.onRequestPermissionsResult(
            requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults,
            this)
    }

    private fun clearCache() {
        // The cache is deleted inside subscribe, so the deletion runs on whatever scheduler
        // applySchedulers sets for subscription.
        val observable = Observable.create(object : ObservableOnSubscribe<Any?> {
            override fun subscribe(emitter: ObservableEmitter<Any?>) {
                FileUtils.clearCache()
                // Only completion is emitted, never an item, so the follow-up work sits in
                // onFinish rather than onSuccess.
                emitter?.onComplete()
            }
        })
        observable.compose(SchedulerUtils.applySchedulers<Any>())
            .subscribe(object :
                ApiSubscriber<Any?>(this, true) {
                /**
                 * 成功回调
                 *
                 * @param t 信息数据类
                 */
                override fun onSuccess(t: Any?) {
                }

                /**
                 * 请求结束
                 */
                override fun onFinish() {
                    super.onFinish()
                    var cacheTv: TextView = findViewById<TextView>(R.id.cacheTv)
                    // The label is set to "0M" directly instead of measuring the cache again.
                    cacheTv.text = "0M"
                    confirmDialog.dismiss()
                    DialogUtils.showToast("缓存已清空！")
                }
            })
    }
}
