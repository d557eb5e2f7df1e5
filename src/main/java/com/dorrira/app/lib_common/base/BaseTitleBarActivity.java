/*
 * Base for screens with a shared title bar. onCreate sets a common frame layout, inflates the
 * subclass layout into its content area, adjusts the title bar for the status bar, binds views and
 * applies title-bar defaults before calling initViews and then initData. The left title-bar area
 * triggers back navigation through a debounced click listener. The public setters show, hide,
 * recolor or fill the title, divider and right-side controls. Lifecycle callbacks go to the shared
 * helper, and enter and exit animations play only when AppInfoUtils.checkActivity accepts the
 * activity.
 */
package com.dorrira.app.lib_common.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.network.RequestManager;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;

import java.lang.ref.WeakReference;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 带标题栏的Activity基类
 */
public abstract class BaseTitleBarActivity extends SwipeBackActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through the matching view-binding class; the fields
     * are package-private so that class can assign them.
     */
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.title_bar_root_layout)
    RelativeLayout titlebarLayout;

    public boolean isDestroyed = false, isResumed = false ;

    private ActivityLifecycleHelper lifecycleHelper = null;

    public MessageHandler messageHandler = null;

    /**
     * 将消息转发给所属Activity的Handler
     */
    public static class MessageHandler extends Handler {

        /**
         * Null when the no-argument constructor is used, and messages are then ignored.
         */
        private WeakReference<BaseTitleBarActivity> activityRef;

        public MessageHandler() {
        }

        public MessageHandler(BaseTitleBarActivity activity) {
            activityRef = new WeakReference<BaseTitleBarActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Read once, so the null check and the call use the same activity.
            BaseTitleBarActivity activity = activityRef != null ? activityRef.get() : null;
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

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LogUtils.logDebug("当前Activity:" + getClass().toString());

        if (lifecycleHelper == null) {
            lifecycleHelper = new ActivityLifecycleHelper();
        }
        lifecycleHelper.onCreate(this);

        // The enter animation is requested only for activities this check accepts; finish applies
        // the same check to the exit animation.
        if (AppInfoUtils.checkActivity(this)) {
            overridePendingTransition(R.anim.activity_ani_enter, 0);
        }

        setContentView(R.layout.lib_activity_base);
        FrameLayout contentLayout = findViewById(R.id.content_frame_layout);
        // Inflating with a root attaches the subclass layout as a child of content_frame_layout,
        // below the shared title bar.
        LayoutInflater.from(this).inflate(getLayoutId(), contentLayout);

        // Runs after the content is inflated and passes the title bar root, so the status-bar
        // adjustment is applied to that view.
        ScreenSupport.statusBarSupport(this, (ViewGroup) findViewById(R.id.title_bar_root_layout));

        BarUtils.setStatusBarAlpha(this, 0);

        // Binding after both layouts are in place lets it find root_layout and
        // title_bar_root_layout.
        ButterKnife.bind(this);

        // Defaults are applied before initViews and initData, so subclasses can change them there,
        // for example by calling showTitleDivider.
        initTitleBar();
        bindLeftClick();
        hideTitleDivider();

        initViews();
        initData();
    }

    private void initTitleBar() {
    }

    private void bindLeftClick() {
        // The debounced listener passes clicks on to ClickCallback. A click ends in onBackPressed
        // through goBack, so a subclass can change the left action by overriding goBack.
        findViewById(R.id.title_bar_left_layout).setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }));
    }

    /**
     * Replaces any listener on the right layout without making it visible; setRightText or
     * setRightIcon do that.
     */
    public void setRightClickListener(View.OnClickListener onClickListener) {
        findViewById(R.id.title_bar_right_layout).setOnClickListener(onClickListener);
    }

    public void goBack() {
        onBackPressed();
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
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        //释放顶层布局的View资源
        AppUtils.releaseView(findViewById(R.id.root_layout));

        // The tag is "_rx" plus the simple class name, matching the convention of the other base
        // activities.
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
        // Runs after super.finish() so the exit animation applies to this closing transition.
        if (AppInfoUtils.checkActivity(this)) {
            overridePendingTransition(0, R.anim.activity_ani_exist);
        }
    }

    public void showTitleBar() {
        findViewById(R.id.title_bar_layout).setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        findViewById(R.id.title_bar_layout).setVisibility(View.GONE);
    }

    public void hideTitleDivider() {
        findViewById(R.id.title_bar_divide).setVisibility(View.GONE);
    }

    public void showTitleDivider() {
        findViewById(R.id.title_bar_divide).setVisibility(View.VISIBLE);
    }

    public void setTitleBarBackground(String colorStr) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name, and
        // throws IllegalArgumentException for an unknown string.
        findViewById(R.id.title_bar_layout).setBackgroundColor(Color.parseColor(colorStr));
    }

    /**
     * 设置标题文本
     */
    public void setTitle(String msg) {
        // This overloads Activity.setTitle(CharSequence) rather than overriding it: a String
        // argument reaches this method, while a CharSequence reaches the framework one. The middle
        // area is made visible before the text is set.
        findViewById(R.id.title_bar_mid_layout).setVisibility(View.VISIBLE);
        TextView titleTextView = findViewById(R.id.title_bar_title_tv);
        titleTextView.setText(msg);
    }

    /**
     * 设置标题的颜色
     */
    public void setTitleTextColor(int color) {
        // Also reveals the middle area, so setting only the color shows it too.
        findViewById(R.id.title_bar_mid_layout).setVisibility(View.VISIBLE);
        TextView titleTextView = findViewById(R.id.title_bar_title_tv);
        titleTextView.setTextColor(color);
    }

    /**
     * 设置左上角图标
     */
    public void setLeftIcon(int resId) {
        ImageView leftIconImageView = findViewById(R.id.title_bar_left_iv);
        leftIconImageView.setImageResource(resId);
    }

    /**
     * 设置右上角文字
     */
    public void setRightText(String msg) {
        // Makes both the right layout and its text view visible; the icon view is left as it is.
        findViewById(R.id.title_bar_right_layout).setVisibility(View.VISIBLE);
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(msg);
    }

    public void setRightTextColor(@ColorInt int color){
        // Changes only the color and does not touch the visibility of the view or its layout.
        TextView rightTextView = findViewById(R.id.title_bar_right_tv);
        rightTextView.setTextColor(color);
    }

    /**
     * 设置右上角图标
     */
    public void setRightIcon(int resId) {
        findViewById(R.id.title_bar_right_layout).setVisibility(View.VISIBLE);
        ImageView rightIconImageView = findViewById(R.id.title_bar_right_iv);
        rightIconImageView.setVisibility(View.VISIBLE);
        rightIconImageView.setImageResource(resId);
    }
}
