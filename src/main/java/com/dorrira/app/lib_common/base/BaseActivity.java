/*
 * Abstract activity base that registers each screen with the shared lifecycle helper, sets the
 * subclass layout, binds views with ButterKnife and then calls initViews. On destroy it clears
 * pending handler messages, unbinds views and cancels network requests tagged with the class's
 * simple name. Subclasses supply getLayoutId and initViews, may override onMessage, and must
 * assign messageHandler themselves to receive messages through it.
 */
package com.dorrira.app.lib_common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrira.app.lib_common.network.RequestManager;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.LogUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Public flags: isResumed follows onResume and onPause, while isDestroyed becomes true in
     * onDestroy and stays true.
     */
    public boolean isDestroyed = false, isResumed = false;

    private ActivityLifecycleHelper lifecycleHelper = null;

    public MessageHandler messageHandler = null;

    private Unbinder unbinder = null;

    /**
     * 将消息转发给所属Activity的Handler
     */
    public static class MessageHandler extends Handler {

        /**
         * A weak reference lets a queued message be dropped instead of keeping a destroyed
         * activity reachable.
         */
        private final WeakReference<BaseActivity> activityRef;

        public MessageHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().onMessage(msg);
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
        // Each callback creates the helper if it is absent, so whichever callback runs first gets
        // one.
        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onCreate(this);
        setContentView(getLayoutId());

        BarUtils.setStatusBarAlpha(this, 0);
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is set; initViews runs last so it sees the bound fields.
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
            // Passing null removes every pending message and callback of this handler, so
            // onMessage is not reached after destroy.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        // The tag is "_rx" plus the simple class name, for example "_rxMainActivity" for a class
        // named MainActivity.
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
    }
}
