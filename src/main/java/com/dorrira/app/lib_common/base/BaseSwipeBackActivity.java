/*
 * Follows the same base flow as BaseActivity, but is built on SwipeBackActivity so the screen can
 * be dismissed by a swipe. It also plays a slide-in enter animation on create and an exit
 * animation on finish. Lifecycle callbacks go to the shared helper, and the subclass layout is set
 * and bound before initViews. onDestroy clears handler messages, unbinds views and cancels
 * requests tagged with the class's simple name. Subclasses assign messageHandler themselves to
 * route messages to onMessage.
 */
package com.dorrira.app.lib_common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.network.RequestManager;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.LogUtils;

import java.lang.ref.WeakReference;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 支持左滑退出的Activity基类
 */
public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

    public boolean isDestroyed = false, isResumed = false;

    private ActivityLifecycleHelper lifecycleHelper = null;

    public BaseSwipeBackActivity.MessageHandler messageHandler = null;

    private Unbinder unbinder = null;

    /**
     * 将消息转发给所属Activity的Handler
     */
    public static class MessageHandler extends Handler {

        /**
         * Stays null when the no-argument constructor is used, and handled messages are then
         * ignored.
         */
        private WeakReference<BaseSwipeBackActivity> activityRef;

        public MessageHandler() {
        }

        public MessageHandler(BaseSwipeBackActivity activity) {
            activityRef = new WeakReference<BaseSwipeBackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is read once into a local, so the null check and the call see the same
            // object.
            BaseSwipeBackActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

    /**
     * 获取布局文件ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化UI
     */
    public abstract void initViews();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LogUtils.logDebug("当前Activity:" + getClass().toString());

        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onCreate(this);

        // Requests the enter animation for this screen and no exit animation for the screen
        // beneath it.
        overridePendingTransition(R.anim.activity_ani_enter, 0);

        setContentView(getLayoutId());

        BarUtils.setStatusBarAlpha(this, 0);

        // Binding follows setContentView so the layout's views already exist; initViews then runs
        // with bound fields.
        unbinder = ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onNewIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onDestroy(this);

        if (messageHandler != null) {
            // Null removes every pending message and callback of this handler, so onMessage is not
            // reached after destroy.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        RequestManager.getInstance().cancelRequest("_rx" + getClass().getSimpleName());
    }

    /**
     * 消息处理方法
     */
    public void onMessage(Message msg) {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so it applies to this closing transition: no animation for
        // the revealed screen and the exit animation for this one.
        overridePendingTransition(0, R.anim.activity_ani_exist);
    }
}
