/*
 * Hosts a live match room that switches between a portrait layout run by LivePortManager and a
 * landscape layout run by LiveLandManager. screenMode records which layout is current, so
 * lifecycle, keyboard, chat and dialog callbacks reach only the manager for that mode. initViews
 * reads the intent extras, connects the chat socket for matchId, inflates the portrait layout and
 * requests match details. Each successful detail load rebuilds the current manager through
 * initPlayerManager. onRetry performs the orientation switch, and onDestroy unregisters the
 * receivers and disconnects the socket.
 */
package com.dorrira.app.module_live.player;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrira.app.lib_common.base.BaseActivity;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.click.Refreshable;
import com.dorrira.app.lib_common.click.SwitchCallback;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.receiver.LoginReceiver;
import com.dorrira.app.lib_common.receiver.NetworkStateReceiver;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.FitSystemLayout;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.R2;
import com.dorrira.app.module_live.api.MatchApi;
import com.dorrira.app.module_live.bean.ChatInfo;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.bean.MatchDetailInfo;
import com.dorrira.app.module_live.listener.ChatMessageListener;
import com.dorrira.app.module_live.listener.MatchLiveListener;
import com.dorrira.app.module_live.manager.ChatSocketManager;
import com.dorrira.app.module_live.manager.LiveLandManager;
import com.dorrira.app.module_live.manager.LivePortManager;

import java.util.ArrayList;

/**
 * 直播间
 */
@Route(path = "/module_live/player/LiveActivity")
public class LiveActivity extends BaseActivity implements Refreshable, SwitchCallback, MatchLiveListener, ChatMessageListener {


    @BindView(R2.id.root_layout)
    FitSystemLayout rootLayout;
    @BindView(R2.id.content_layout)
    FrameLayout contentLayout;

    private NetworkStateReceiver networkReceiver = null;  // 网络广播监听
    private int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;  // 屏幕模式(与屏幕方向一致),默认竖屏

    private LivePortManager portManager = null;  // 竖屏
    private LiveLandManager landManager = null;  // 横屏

    // Intent参数
    private String sourceKey = null;
    private String matchId = null;
    private String sourceName = null;
    private String sourceUrl = null;

    /**
     * Latest detail from loadMatchDetail; it is handed to each new LivePortManager, and its state
     * becomes sourceKey.
     */
    private MatchDetailInfo matchDetail = null;
    /**
     * Chat history shared by both orientations, capped at 500 entries in onMessageSent and pushed
     * again to the portrait manager after each rebuild, so messages survive a mode switch.
     */
    private ArrayList<ChatInfo> chatList = null;
    /**
     * Lets onSwitch skip the first visible=true notification, so no reload is triggered at
     * startup.
     */
    private boolean firstLoad = true;

    // 判断键盘最小阈值(如果不可见高度大于该值则认为键盘弹出)
    private int keyboardThreshold = 0;

    private NormalConfirmDialog confirmDialog = null;  // 流量警告框
    /**
     * Created and registered only when no user is logged in at startup; onDestroy unregisters it
     * only if it is non-null.
     */
    private LoginReceiver loginReceiver = null;

    /**
     * Stores the three values under the keys readIntentExtras reads back; sourceKey is not passed
     * and comes later from the detail response.
     */
    public static void start(Activity context, String matchId, String sourceName, String sourceUrl) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("match_id", matchId);
        intent.putExtra("source_name", sourceName);
        intent.putExtra("source_url", sourceUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_live_activity_live;
    }

    @Override
    public void initViews() {
        // 关闭切换动画
        overridePendingTransition(0, 0);

        // A transparent status bar plus FLAG_LAYOUT_IN_SCREEN let content extend under the status
        // bar; rootLayout's fitsSystemWindows is turned on for portrait and off for landscape here
        // and in onRetry.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Intent参数
        readIntentExtras();

        // 清除所有布局
        contentLayout.removeAllViews();

        // 注册事件
        registerNetworkReceiver();  // 网络状态变化监听
        observeKeyboard();  // 键盘弹出监听


        // Created before the socket listener is set, because onMessageSent appends to it.
        chatList = new ArrayList<>();

        // 连接房间
        ChatSocketManager.getInstance().connect(matchId);
        ChatSocketManager.getInstance().listener = this;

        // Always starts in portrait whatever the device is holding; the first onRetry call moves
        // to landscape.
        screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // 加载竖屏布局
        LayoutInflater.from(this).inflate(R.layout.module_live_activity_live_port, contentLayout);

        rootLayout.setFitsSystemWindows(true);

        if (!UserSession.isLoggedIn()) {
            // 注册广播（登录成功状态接收）
            loginReceiver = new LoginReceiver();
            loginReceiver.setListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jiuyingaz.recommendation.login");
            registerReceiver(loginReceiver, intentFilter);
        }

        // Managers are built only when this request succeeds, so portManager and landManager stay
        // null until then, which is why every caller null-checks them.
        loadMatchDetail();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        matchId = intent.getStringExtra("match_id");
        sourceName = intent.getStringExtra("source_name");
        sourceUrl = intent.getStringExtra("source_url");
    }

    /**
     * Reuses an existing receiver object but registers it on every call; only initViews calls
     * this, matching the single unregister in onDestroy.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
        }
        networkReceiver.setNetworkListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Infers the soft keyboard from layout changes: the root view height minus the bottom of the
     * visible window frame counts as hidden, and a hidden height above a third of the screen means
     * the keyboard is up. For example, with SCREEN_HEIGHT 1920 the portrait threshold is 640; a
     * root height of 1920 with a visible bottom of 1000 gives 920 hidden, so the keyboard is
     * reported shown.
     */
    private void observeKeyboard() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The threshold follows the requested orientation while the dispatch below follows
                // screenMode; onRetry sets both together.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    keyboardThreshold = ScreenSupport.SCREEN_HEIGHT / 3;
                } else {
                    keyboardThreshold = ScreenSupport.SCREEN_WIDTH / 3;
                }
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int mainInvisibleHeight = rootLayout.getRootView().getHeight() - r.bottom;  // 计算主界面不可见高度
                boolean iskeyBoardShow = mainInvisibleHeight > keyboardThreshold;
                LogUtils.logDebug("iskeyBoardShow:" + iskeyBoardShow + ",mainInvisibleHeight:" + mainInvisibleHeight);

                if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (portManager != null) {
                        portManager.setSendVisible(iskeyBoardShow);
                    }
                } else if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (landManager != null) {
                        landManager.setKeyboardVisible(iskeyBoardShow);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh manager for the current screenMode, releasing the one it replaces. Called after
     * each successful detail load and after every orientation switch.
     */
    private void initPlayerManager() {
        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (portManager != null) {
                portManager.releasePlayer();
                portManager.destroy();
            }
            // Only the portrait manager receives matchDetail and the fragment manager; the
            // landscape one gets neither.
            portManager = new LivePortManager(this, getSupportFragmentManager(), matchDetail,
                    this, sourceKey, matchId, sourceName, sourceUrl);
        } else if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (landManager != null) {
                landManager.releasePlayer();
                landManager.onDestroy();
            }
            landManager = new LiveLandManager(this, this, sourceKey, matchId, sourceName, sourceUrl);
        }
    }

    /**
     * 取消全屏标志
     */
    private void clearFullscreenFlag() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only FLAG_FULLSCREEN by ANDing with its complement, leaving every other window
        // flag as it was.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    /**
     * Builds the dialog once and reuses it; each call resets the message and shows it again.
     */
    private void showMobileDataDialog() {
        if (confirmDialog == null) {
            // onLoadStart dismisses and then calls landManager.onDismiss or portManager.reload for
            // the current mode, while onLoadEnd only dismisses.
            confirmDialog = new NormalConfirmDialog(this, new LoadingCallback() {
                @Override
                public void onLoadStart() {
                    confirmDialog.dismiss();
                    if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        if (landManager != null) {
                            landManager.onDismiss();
                        }
                    } else {
                        if (portManager != null) {
                            portManager.reload();
                        }
                    }
                }

                @Override
                public void onLoadEnd() {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.setMessage((CharSequence) "WIFI连接已断开,\n确定使用4G网络观看吗？");
        confirmDialog.show();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back leaves fullscreen and switches to portrait through onRetry unless the
        // landscape controller is locked; only portrait Back closes the activity.
        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (landManager != null && landManager.isControllerLocked()) {
                DialogUtils.showToast("屏幕已锁定！");
            } else {
                clearFullscreenFlag();
                onRetry();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the manager of the current mode is notified; onRetry nulls the other one when it
        // switches.
        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (portManager != null) {
                portManager.resumePlayback();
            }
        } else {
            if (landManager != null) {
                landManager.onLoadMore();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (portManager != null) {
                portManager.pausePlayback();
            }
        } else {
            if (landManager != null) {
                landManager.onRefresh();
            }
        }
    }

    @Override
    protected void onStop() {
        // Stopping releases the player but keeps the manager object, so onResume can call it
        // again.
        super.onStop();

        // 释放竖屏播放器
        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (portManager != null) {
                portManager.releasePlayer();
            }
        } else {
            // 释放横屏播放器
            if (landManager != null) {
                landManager.releasePlayer();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭切换动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The network receiver is registered unconditionally in initViews, so it is unregistered
        // without a null check; its listener is cleared first.
        networkReceiver.setNetworkListener(null);
        unregisterReceiver(networkReceiver);
        networkReceiver = null;

        if (loginReceiver != null) {
            loginReceiver.setListener(null);
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

        ChatSocketManager.getInstance().disconnect();

        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (portManager != null) {
                portManager.destroy();
            }
        } else {
            if (landManager != null) {
                landManager.onDestroy();
            }
        }

        AppUtils.clearList(chatList);
    }

    @Override
    public void refresh() {
        // Re-fetching detail rebuilds the current manager via initPlayerManager.
        loadMatchDetail();
    }

    @Override
    public void onSwitch(boolean visible) {
        // Apart from the first call, visible=true restarts playback when the state equals "1" and
        // portrait is not playing or the landscape controller is hidden; visible=false calls
        // portManager.pausePlayback or landManager.onRefresh when the state equals "1".
        if (visible) {
            if (firstLoad) {
                firstLoad = false;
            } else {
                if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (landManager != null && TextUtils.equals(landManager.getRoomId(), "1") &&
                            !landManager.isControllerShown()) {
                        landManager.onDismiss();
                    }
                } else {
                    if (portManager != null && TextUtils.equals(portManager.getMatchState(), "1") &&
                            !portManager.isPlaying()) {
                        portManager.reload();
                    }
                }
            }
        } else {
            if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                if (landManager != null && TextUtils.equals(landManager.getRoomId(), "1")) {
                    landManager.onRefresh();
                }
            } else {
                if (portManager != null && TextUtils.equals(portManager.getMatchState(), "1")) {
                    portManager.pausePlayback();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Chooses the new mode from the requested orientation: sensor-landscape goes to portrait, and
     * anything else, including the orientation the activity started with, goes to landscape. The
     * outgoing manager is released, destroyed and nulled, the views are cleared, the new layout is
     * inflated, and initPlayerManager builds the manager for the new mode.
     */
    @Override
    public void onRetry() {
        // 横竖屏切换
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (landManager != null) {
                landManager.releasePlayer();
                landManager.onDestroy();
                landManager = null;
            }
            contentLayout.removeAllViews();
            screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LayoutInflater.from(this).inflate(R.layout.module_live_activity_live_port, contentLayout);

            rootLayout.setFitsSystemWindows(true);

        } else {
            if (portManager != null) {
                portManager.releasePlayer();
                portManager.destroy();
                portManager = null;
            }
            contentLayout.removeAllViews();
            screenMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            LayoutInflater.from(this).inflate(R.layout.module_live_activity_live_land, contentLayout);

            rootLayout.setFitsSystemWindows(false);
        }
        initPlayerManager();

        // Posted on the main looper 50 ms later, after the new portrait manager has been built
        // above; the landscape manager receives no history.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新设置一次竖屏留言
                if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (portManager != null) {
                        portManager.updateChat(chatList, false);
                    }
                }
            }
        }, 50);
    }

    @Override
    public void onMatchClick(LiveMatchInfo matchInfo) {
        // Clicking the match already shown does nothing. Otherwise the room is switched: chat is
        // cleared, the socket reconnects with the new id, the portrait manager is dropped, and a
        // fresh detail load builds its replacement.
        if (!TextUtils.equals(matchId, matchInfo.id)) {
            matchId = matchInfo.id;
            sourceName = matchInfo.id;
            sourceUrl = "";
            chatList.clear();

            ChatSocketManager.getInstance().disconnect();
            ChatSocketManager.getInstance().connect(matchId);
            ChatSocketManager.getInstance().listener = this;

            if (portManager != null) {
                portManager.releasePlayer();
                portManager.destroy();
                portManager = null;
            }
            loadMatchDetail();
        }
    }

    @Override
    public void onEmpty() {
        showMobileDataDialog();
    }

    @Override
    public void onTextSent(final String text) {
        // The toast goes through runOnUiThread, so it runs on the main thread whatever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showToast(text);
            }
        });
    }

    @Override
    public void onMessageSent(ChatInfo chatInfo) {
        if (chatInfo != null) {
            // Keeps at most 500 messages: at 500 the oldest is removed before the new one is
            // added, so the size stays at 500.
            if (chatList.size() >= 500) {
                chatList.remove(0);
            }
            chatList.add(chatInfo);
            // Landscape gets each message as a single danmaku, while portrait is handed the whole
            // list.
            if (screenMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                if (landManager != null) {
                    landManager.sendDanmakuType(chatInfo.message, chatInfo.type);
                }
            } else {
                if (portManager != null) {
                    portManager.updateChat(chatList, false);
                }
            }
        }
    }

    /**
     * Requests details for matchId and the current user. A response with data sets sourceKey from
     * its state and rebuilds the current manager; null data shows the server message or a default
     * toast.
     */
    private void loadMatchDetail() {
        ApiClient.getInstance().create(MatchApi.class)
                .getMatchDetail(matchId, UserSession.getUserId(), "3")
                .compose(SchedulerUtils.<ApiResponse<MatchDetailInfo>>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<MatchDetailInfo>>(this, true) {
                    @Override
                    public void onSuccess(ApiResponse<MatchDetailInfo> response) {
                        // 界面已销毁则不再处理
                        if (LiveActivity.this.isDestroyed) return;

                        if (response != null) {
                            matchDetail = response.getData();
                            if (matchDetail != null) {
                                sourceKey = matchDetail.state;
                                initPlayerManager();
                                // Only portrait has the chat history re-applied after the rebuild.
                                if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    if (portManager != null) {
                                        portManager.updateChat(chatList, false);
                                    }
                                }
                            } else {
                                String msg = response.getMessage();
                                DialogUtils.showToast(TextUtils.isEmpty(msg) ? "直播信息获取失败！" : msg);
                            }
                        } else {
                            DialogUtils.showToast("直播信息获取失败！");
                        }
                    }
                });
    }
}
