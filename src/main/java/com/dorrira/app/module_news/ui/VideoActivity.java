/*
 * Shows one news video with its detail, related items and comments, taken from the WebStatusInfo
 * in the launch intent. initViews sets up the player, the controller and a connectivity receiver.
 * It then calls loadNewsInfo, whose success sets videoUrl, starts playback through startPlayback
 * and calls loadComments; that in turn rebuilds the list and calls loadCollectState. A
 * self-reposting handler message refreshes the controller's time and seek bar once a second, and
 * the controller and adapter call back into this class for play, pause, seek, fullscreen, like,
 * collect, share and navigation.
 */
package com.dorrira.app.module_news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.base.BaseActivity;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.bean.WebStatusInfo;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.click.SwitchCallback;
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.receiver.NetworkStateReceiver;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.KeyboardUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView;
import com.dorrira.app.lib_common.widgets.ijkplayer.PlayerOptions;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.api.NewsApi;
import com.dorrira.app.module_news.adapter.NewsDetailAdapter;
import com.dorrira.app.module_news.listener.NewsDetailListener;
import com.dorrira.app.module_news.listener.VideoPlayerListener;
import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.bean.CollectStateInfo;
import com.dorrira.app.module_news.bean.DiscussResult;
import com.dorrira.app.module_news.bean.NewsInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.bean.WebStatusListInfo;
import com.dorrira.app.module_share.ShareManager;
import com.dorrira.app.module_share.bean.ShareInfo;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频详情页
 */
@Route(path = "/module_news/ui/VideoActivity")
public class VideoActivity extends BaseActivity implements SwitchCallback, ClickCallback, VideoPlayerListener, NewsDetailListener {

    /**
     * Request code passed to WebViewActivity, SecondaryDiscussActivity and StatusCommentActivity;
     * an OK result carrying data for it makes onActivityResult reload the comments.
     */
    private final int refreshRequestCode = 1;
    /**
     * What-code of the progress tick. onMessage reposts it before updating the controller, so
     * ticks repeat every second until stopProgressUpdate removes all pending messages.
     */
    private final int progressMessage = 0x101;

    @BindView(R2.id.status_view)
    StatusView statusView;
    @BindView(R2.id.video_root_layout)
    RelativeLayout videoRootLayout;
    /**
     * Container that enterFullscreen and exitFullscreen move between videoRootLayout and the
     * window's content view.
     */
    @BindView(R2.id.video_layout)
    RelativeLayout videoLayout;
    @BindView(R2.id.video_view)
    IjkVideoView videoView;
    /**
     * Shown between the player's buffering-start and buffering-end info events.
     */
    @BindView(R2.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R2.id.controller_view)
    VideoControllerView controllerView;
    @BindView(R2.id.recyler_view)
    RecyclerView recyclerView;

    @BindView(R2.id.discuss_layout)
    LinearLayout discussLayout;
    @BindView(R2.id.divide_view)
    View divideView;
    @BindView(R2.id.collect_layout)
    RelativeLayout collectLayout;
    @BindView(R2.id.collect_iv)
    ImageView collectIv;
    @BindView(R2.id.discuss_et)
    EditText discussEt;
    @BindView(R2.id.share_layout)
    RelativeLayout shareLayout;

    private NetworkStateReceiver networkReceiver = null;
    private AudioManager audioManager = null;

    /**
     * Supplies statusId and commentType to every request. onCloseContentClick replaces it when
     * another item is played in place.
     */
    private WebStatusInfo webStatusInfo = null;
    private String videoUrl = null;
    /**
     * Length in milliseconds, set in onPrepared. onMessage, onItemSelected and
     * onItemSelectedWithFlag use it to convert between a position and a 0–100 percentage.
     */
    private long duration = 0;
    private String discussContent = null;

    private NewsDetailAdapter newsAdapter = null;
    /**
     * Adapter data: the NewsInfo first, then related articles, then comments. loadComments
     * rebuilds it on every response.
     */
    private ArrayList<Object> dataList = null;

    private NewsInfo newsInfo = null;
    /**
     * Like flag and like count of the item, kept as strings from the comment response.
     * onCollectClick only acts while the flag is "0". The adapter receives them through
     * setVideoUrl and setPlayTitle.
     */
    private String liked = null;
    private String likes = null;

    /**
     * -1 until loadCollectState parses a value. updateCollectIcon shows the default icon for 0 and
     * the focused icon for any other value.
     */
    private int collectState = -1;
    private ShareManager shareHelper = null;

    private int articleCount = 0;
    private int commentCount = 0;

    private NormalConfirmDialog confirmDialog = null;

    /**
     * The first onSwitch(true) only clears this flag; later ones resume playback.
     */
    private boolean skipFirstPlay = true;
    /**
     * Copied from the "loading_flag" extra. A value of 1 makes back navigate to the main route
     * instead of finishing.
     */
    private int loadingFlag = 0;


    /**
     * Puts only "status_info", so loadingFlag keeps its default of 0 and back behaves normally.
     */
    public static void start(Activity activity, WebStatusInfo info) {
        Intent i = new Intent(activity, VideoActivity.class);
        i.putExtra("status_info", info);
        activity.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_news_activity_video;
    }

    @Override
    public void initViews() {
        BarUtils.setStatusBarColor(this, 0);

        DevShapeUtils.shape(0).setCornerRadius(5.0F).setSolidColor("#FFF2F2F2").applyTo(discussEt);

        dataList = new ArrayList<>();

        // Created before any path can call startProgressUpdate, which does nothing while the
        // handler is null.
        messageHandler = new MessageHandler(this);

        Intent intent = getIntent();
        webStatusInfo = intent.getParcelableExtra("status_info");
        //启动标记
        loadingFlag = intent.getIntExtra("loading_flag", 0);
        LogUtils.logDebug("url:" + (webStatusInfo != null ? webStatusInfo.url : null));

        //分享开关
        boolean shareSwitch = (AppUtils.getIntPref("sp_key_share", 0) == 1);
        if (shareSwitch) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The controller starts in portrait mode (direction 0) with this activity as its callback
        // target. It stays hidden until onPrepared shows it.
        if (controllerView != null) {
            controllerView.setScreenDirection(0);
            controllerView.setAudioManager(audioManager);
            controllerView.setiController(this);
            controllerView.hideControls();
        }

        initListeners();

        //注册网络变化监听
        registerNetworkReceiver();

        DefLinearLayoutManager layoutManager = new DefLinearLayoutManager(this);
        layoutManager.setOrientation(DefLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // With no info nothing is prepared or requested, and the page only shows a toast.
        if (webStatusInfo == null) {
            DialogUtils.showToast("视频不存在！");
        } else {
            initPlayer();
            loadNewsInfo(true);
        }
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        //评论操作
        discussEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        discussEt.setInputType(InputType.TYPE_CLASS_TEXT);
        // Submits only on the enter key's ACTION_UP, so one press posts once rather than on both
        // down and up. Returning true consumes that event.
        discussEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if ((v.getId() == R.id.discuss_et) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    submitDiscuss();
                    result = true;
                }
                return result;
            }
        });

        //收藏操作
        collectLayout.setOnClickListener(new DebouncedClickListener(this));

        //分享操作
        shareLayout.setOnClickListener(new DebouncedClickListener(this));

        //播放事件
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (videoView != null) {
                    videoView.start();
                    duration = videoView.getDuration();
                }
                startProgressUpdate();
                if (controllerView != null) {
                    controllerView.setPrepare(true);
                    controllerView.setPlaying(true);
                    controllerView.showControls();
                    controllerView.setTotalTime(formatTime(duration));
                }
            }
        });
        // Completion only pauses through onRetry, which also stops the ticks and marks the
        // controller as not playing; the position is left at the end.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                //播放完成
                onRetry();
            }
        });
        // Marks the controller as not prepared and stops the ticks before the toast.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (controllerView != null) {
                    controllerView.setPrepare(false);
                }
                stopProgressUpdate();
                DialogUtils.showToast("播放出错！");
                return false;
            }
        });
        // Toggles the loading overlay on buffering start and end, and returns true for every info
        // event.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (loadingLayout != null) {
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 注册网络变化监听
     */
    private void registerNetworkReceiver() {
        // Reuses an existing receiver instance and always points its listener at this activity.
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
        }
        networkReceiver.setNetworkListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Loads the native player libraries with a null loader. The profiling begun here is ended
        // in onDestroy after the video is released.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        PlayerOptions options = new PlayerOptions(this);
        options.setPlayerType(2);
        options.setUsingMediaCodec(false);
        options.setUsingOpenSLES(true);

        videoView.initVideoView();

        videoView.setAspectRatio(0);
    }

    /**
     * Only a connected WiFi network plays at once. Any other state shows the mobile-data dialog,
     * whose confirm opens the video the same way.
     */
    @SuppressLint("MissingPermission")
    private void startPlayback() {
        ConnectivityManager mgr = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifi = ni.isConnected();

        if (!isWifi) {
            showMobileDataDialog();
        } else {
            //播放
            videoView.setVideoPath(videoUrl);
            videoView.openVideo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The share helper exists only after the first share, so intents arriving before then are
        // not forwarded.
        if (shareHelper != null) {
            shareHelper.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //结果数据
        if (data != null && requestCode == refreshRequestCode && resultCode == RESULT_OK) {
            loadComments(false);
        }

        // Every result is passed on, including ones for this class's own request code.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // In sensor-landscape fullscreen, back never leaves the page. A locked controller only
        // shows a toast; otherwise the video returns to portrait.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (controllerView.isLocked()) {
                DialogUtils.showToast("屏幕已锁定！");
            } else {
                exitFullscreen();
            }
        } else if (loadingFlag == 1) {
            // For loadingFlag 1, back opens the main screen through the router without calling
            // super, so this activity is not finished here.
            ARouter.getInstance().build("/module_main/MainActivity").navigation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //停止播放
        if (videoView != null) {
            // Pauses only when the player reports it can, and stops the ticks only in that case.
            if (videoView.canPause()) {
                videoView.pause();
                stopProgressUpdate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //继续播放
        if (videoView != null) {
            // Called on every resume, including the first one before the video is prepared, and
            // restarts the ticks unconditionally.
            videoView.start();
            startProgressUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before unregistering so the receiver no longer calls into this
        // activity.
        networkReceiver.setNetworkListener(null);
        unregisterReceiver(networkReceiver);

        // Stops and releases the player before ending native profiling. Exceptions from teardown
        // are printed so the rest of onDestroy still runs.
        try {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release();
                IjkMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (controllerView != null) {
            controllerView.release();
        }
        // Pending ticks are removed before the handler is nulled; afterwards startProgressUpdate
        // and stopProgressUpdate do nothing.
        stopProgressUpdate();
        messageHandler = null;
        //清除内存数据
        AppUtils.clearList(dataList);
    }

    /**
     * Posts a single delayed tick; the loop continues only because onMessage posts the next one.
     */
    private void startProgressUpdate() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(progressMessage, 1000L);
        }
    }

    /**
     * Removes every pending message and callback on the handler, not just progress ticks.
     */
    private void stopProgressUpdate() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // The next tick is queued first, then the current time and percentage are pushed. Example:
        // position 30000 with duration 120000 gives 1.0f*30000*100/120000 = 25.
        if (msg != null && msg.what == progressMessage) {
            startProgressUpdate();

            long position = videoView.getCurrentPosition();
            controllerView.setCurrentTime(formatTime(position));
            controllerView.setSeekProgress((int) (1.0f * position * 100 / duration));
        }
    }

    /**
     * Converts milliseconds to "mm:ss" with zero padding; minutes are not wrapped into hours.
     * Example: 3725000 ms is 3725 s, which gives 62 and 5, shown as "62:05".
     */
    private String formatTime(long time) {
        time /= 1000;
        int minute = (int) (time / 60);
        int second = (int) (time % 60);
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;
        return minuteString + ":" + secondString;
    }

    /**
     * 全屏
     */
    private void enterFullscreen() {
        // Reads the brightness saved by exitFullscreen, defaulting to 0.5, before switching to
        // sensor landscape.
        float brightness = PreferenceUtils.getFloat2("sp_key_window_brightness", 0.5f);
        getWindow().getAttributes().screenBrightness = brightness;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The view must leave its current parent before it can be added to the content view,
        // because a view can only have one parent.
        videoRootLayout.removeView(videoLayout);
        ViewGroup decorView = this.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(videoLayout, params);
        controllerView.setScreenDirection(1);
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        // Saves the current window brightness so the next enterFullscreen restores it.
        float brightness = getWindow().getAttributes().screenBrightness;
        PreferenceUtils.putFloat2("sp_key_window_brightness", brightness);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ViewGroup decorView = findViewById(android.R.id.content);
        // Reverses enterFullscreen: detaches from the content view, puts the view back under
        // videoRootLayout and sets the controller to portrait.
        decorView.removeView(videoLayout);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoRootLayout.addView(videoLayout);
        controllerView.setScreenDirection(0);

        ScreenSupport.showStatusNavBar(this);
    }

    @Override
    public void onClick(View v) {
        // The collect button goes through onLikeClick, which toggles collection, and the share
        // button through onReplyClick, which shares.
        if (v.getId() == R.id.collect_layout) {
            //收藏
            onLikeClick();
        } else if (v.getId() == R.id.share_layout) {
            //分享
            onReplyClick();
        }
    }

    /**
     * 返回
     */
    @Override
    public void onLoadStart() {
        // Lets the controller's back action follow the same rules as the hardware back key,
        // including fullscreen exit and lock.
        onBackPressed();
    }

    /**
     * 全屏
     */
    @Override
    public void onLoadEnd() {
        enterFullscreen();
    }

    /**
     * 暂停
     */
    @Override
    public void onRetry() {
        // Shared pause path used by the controller, video completion, network changes and the
        // related-video switch. It has no effect when the player cannot pause.
        if (videoView != null) {
            if (videoView.canPause()) {
                videoView.pause();
                stopProgressUpdate();
                controllerView.setPlaying(false);
            }
        }
    }

    /**
     * 播放
     */
    @Override
    public void onRefresh() {
        //继续播放
        if (videoView != null) {
            // Shared resume path used by the controller and by onSwitch, which restarts the ticks
            // and marks the controller as playing.
            videoView.start();
            startProgressUpdate();
            controllerView.setPlaying(true);
        }
    }

    /**
     * 拖动播放的位置
     */
    @Override
    public void onItemSelected(int progress) {
        // Ticks are stopped while dragging so they cannot overwrite the previewed time. Example:
        // progress 50 with duration 120000 previews 60000 ms, shown as "01:00".
        stopProgressUpdate();

        long position = duration * progress / 100;
        controllerView.setCurrentTime(formatTime(position));
    }

    @Override
    public void onItemSelectedWithFlag(int progress, boolean explicitChange) {
        // Ticks resume once the gesture ends.
        startProgressUpdate();

        if (explicitChange) {//左右滑动
            // A horizontal swipe moves back by progress*20 ms from the current position, or
            // forward when progress is negative, and is clamped at 0. Example: 50 rewinds 1000 ms.
            long position = videoView.getCurrentPosition() - progress * 20;
            if (position < 0) {
                position = 0;
            }
            videoView.seekTo((int) position);
        } else {//拖动进度
            // A drag maps the percentage onto the duration. Example: 25 of 200000 ms seeks to
            // 50000 ms.
            long position = (duration * progress) / 100;
            videoView.seekTo((int) position);
        }
    }

    /**
     * 非竖屏时显示或隐藏状态栏与导航栏(4.4以上有效果)
     */
    @Override
    public void onProgressToggle(boolean isShow) {
        // Acts only on KitKat or newer and only when the requested orientation is not portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (isShow) {
                    ScreenSupport.showStatusNavBar(this);
                } else {
                    ScreenSupport.hideStatusNavBar(this);
                }
            }
        }
    }

    /**
     * 网络变化
     */
    @Override
    public void onSwitch(boolean isMobile) {
        // A true value resumes playback, except the first time, which only clears skipFirstPlay. A
        // false value pauses playback.
        if (isMobile) {
            if (skipFirstPlay) {
                skipFirstPlay = false;
            } else {
                onRefresh();
            }
        } else {
            onRetry();
        }

    }

    /**
     * 收藏
     */
    @Override
    public void onLikeClick() {
        //登录判断
        if (UserSession.requireLogin()) {
            //收藏
            toggleCollect();
        }
    }

    /**
     * 点赞
     */
    @Override
    public void onCollectClick() {
        //点赞
        if (TextUtils.equals("0", liked)) {
            // Runs only while the item is not liked ("0"); there is no path here that removes a
            // like.
            likeStatus();
        }
    }

    /**
     * 分享
     */
    @Override
    public void onReplyClick() {
        //分享
        if (shareHelper == null) {
            // Created lazily and kept, so onNewIntent and onActivityResult can forward to it after
            // the first share.
            shareHelper = new ShareManager(this);
        }
        //添加频道信息
        String shareUrl = webStatusInfo.url + "&browseType=1" + "&channel=" + AppInfoUtils.getChannel();
        ShareInfo shareInfo = new ShareInfo(webStatusInfo.title, webStatusInfo.desc, shareUrl, webStatusInfo.imageUrl);
        shareHelper.shareInfo(shareInfo);
    }

    @Override
    public void onDetailLoaded() {
        //请求焦点
        KeyboardUtils.requestFocusDelayed(discussEt);
        //显示键盘
        KeyboardUtils.showKeyboard(discussEt);
    }

    /**
     * 相关内容
     */
    @Override
    public void onCloseContentClick(CloseContentInfo contentInfo) {
        // For type "3" the page is reused: playback pauses, the progress resets, webStatusInfo is
        // swapped and loadNewsInfo restarts playback with the new url. Other types open
        // WebViewActivity with refreshRequestCode.
        if (TextUtils.equals(contentInfo.type, "3")) {
            //停止播放
            onRetry();
            //重置进度条
            controllerView.setCurrentTime(formatTime(0));
            controllerView.setSeekProgress(0);

            webStatusInfo = contentInfo.convertWebStatusInfo();
            //重新加载
            loadNewsInfo(true);
        } else {
            //跳转到WebView页面
            WebViewActivity.start(this, refreshRequestCode, contentInfo.convertWebStatusInfo());
        }
    }

    /**
     * 查看二级评论
     */
    @Override
    public void onCommentClick(SecondaryDiscussList commentInfo) {
        // Combines the current item's statusId with the comment's own ids. On return, an OK result
        // with data reloads the comments.
        SecondaryDiscussActivity.start(this, refreshRequestCode, commentInfo.userId, webStatusInfo.statusId, commentInfo.id, commentInfo.commentType);
    }

    /**
     * 评论点赞
     */
    @Override
    public void onCommentClickAt(SecondaryDiscussList commentInfo, int position) {
        // Only comments still marked "0" are liked; the list position is passed on so only that
        // row is redrawn.
        if (TextUtils.equals("0", commentInfo.liked)) {
            likeComment(commentInfo, position);
        }
    }

    /**
     * 查看全部评论
     */
    @Override
    public void onRetryClick() {
        // Opens the full comment list with refreshRequestCode so a returning OK result refreshes
        // this page's comments.
        StatusCommentActivity.start(this, refreshRequestCode, webStatusInfo.statusId, webStatusInfo.commentType);
    }

    private void showMobileDataDialog() {
        // Built once and reused. Confirm opens videoUrl as read at click time, the same way
        // startPlayback does on WiFi; the other button only dismisses.
        if (confirmDialog == null) {
            confirmDialog = new NormalConfirmDialog(this, new LoadingCallback() {
                @Override
                public void onLoadStart() {
                    confirmDialog.dismiss();

                    //播放
                    videoView.setVideoPath(videoUrl);
                    videoView.openVideo();
                }

                @Override
                public void onLoadEnd() {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.setMessage("WIFI连接已断开,\n确定使用4G网络观看吗？");
        confirmDialog.show();
    }

    /**
     * Also passes the state as a string through the adapter's setShareUrl and redraws row 0, where
     * the detail header sits.
     */
    private void updateCollectIcon() {
        if (collectState == 0) {
            collectIv.setImageResource(R.drawable.module_news_collect_default);
        } else {
            collectIv.setImageResource(R.drawable.module_news_collect_focus);
        }

        if (newsAdapter != null) {
            newsAdapter.setShareUrl(collectState + "");
            newsAdapter.notifyItemChanged(0);
        }
    }

    /**
     * 更新适配器数据
     */
    private void refreshAdapter() {
        // The first call creates and attaches the adapter. Later calls replace its items and
        // redraw everything, pushing the same like and count values both times.
        if (newsAdapter == null) {
            newsAdapter = new NewsDetailAdapter(this, this, dataList);
            newsAdapter.setVideoUrl(liked);
            newsAdapter.setPlayTitle(likes);
            newsAdapter.setCloseContentCount(articleCount);
            newsAdapter.setCommentCount(commentCount);
            recyclerView.setAdapter(newsAdapter);
        } else {
            newsAdapter.setItems(dataList);
            newsAdapter.setVideoUrl(liked);
            newsAdapter.setPlayTitle(likes);
            newsAdapter.setCloseContentCount(articleCount);
            newsAdapter.setCommentCount(commentCount);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载文章详情
     */
    private void loadNewsInfo(final boolean isWaitDialog) {
        // Starts the load chain: this request, then startPlayback and loadComments(true), then
        // loadCollectState. isWaitDialog is passed to ApiSubscriber.
        ApiClient.getInstance().create(NewsApi.class).getNewVersionDyn(webStatusInfo.statusId, webStatusInfo.commentType)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<NewsInfo>>(this, isWaitDialog) {
                    @Override
                    public void onSuccess(ApiResponse<NewsInfo> t) {
                        if (t != null) {
                            newsInfo = t.getData();

                            //设置参数
                            videoUrl = newsInfo.videoUrl;

                            //设置标题
                            controllerView.setVideoTitle(newsInfo.title);
                            //开始播放
                            startPlayback();

                            loadComments(true);
                        }
                    }
                });
    }

    /**
     * 获取评论列表
     */
    private void loadComments(final boolean isWaitDialog) {
        ApiClient.getInstance().create(NewsApi.class).getNewsCommentInfo(
                UserSession.getUserId(), webStatusInfo.statusId, webStatusInfo.commentType, AppInfoUtils.getChannel())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<WebStatusListInfo>>(this, isWaitDialog) {
                    @Override
                    public void onSuccess(ApiResponse<WebStatusListInfo> t) {
                        // Skips updates once the activity is destroyed or when the response is
                        // null.
                        if (!isDestroyed && t != null) {
                            WebStatusListInfo statusListInfo = t.getData();
                            if (statusListInfo != null) {
                                //点赞数据
                                liked = statusListInfo.liked;
                                likes = statusListInfo.likes;

                                //清空列表数据
                                dataList.clear();
                                dataList.add(newsInfo);

                                ArrayList<CloseContentInfo> closeContentList = statusListInfo.articles;
                                if (closeContentList != null) {
                                    articleCount = closeContentList.size();
                                    dataList.addAll(closeContentList);
                                }

                                ArrayList<SecondaryDiscussList> commentList = statusListInfo.comments;
                                if (commentList != null) {
                                    commentCount = commentList.size();
                                    dataList.addAll(commentList);
                                }

                                refreshAdapter();

                                //加载状态
                                loadCollectState();
                            }
                        }
                    }
                });
    }

    /**
     * 提交评论数据
     */
    private void submitDiscuss() {
        //登录判断
        if (UserSession.requireLogin()) {
            // TextUtils.isEmpty checks only for zero length, so a comment made only of spaces is
            // still sent.
            discussContent = discussEt.getText().toString();
            if (TextUtils.isEmpty(discussContent)) {
                DialogUtils.showToast("请输入评论内容！");
                return;
            }

            ApiClient.getInstance().create(NewsApi.class).postComment(UserSession.getUserId(), webStatusInfo.statusId, null, discussContent, null, null, 0, webStatusInfo.commentType)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber<ApiResponse<DiscussResult>>(this, true) {
                        @Override
                        public void onSuccess(ApiResponse<DiscussResult> t) {
                            if (!isDestroyed) {
                                if (t != null) {
                                    // On the status this class checks, the box is cleared and
                                    // comments reload without a dialog. Any other status shows the
                                    // server message, or a default text when it is empty.
                                    if ("_0000".equals(t.getStatus())) {
                                        DialogUtils.showToast("评论成功");

                                        //清空数据
                                        discussEt.setText("");

                                        //刷新评论数据
                                        loadComments(false);
                                    } else {
                                        String errorMessage = t.getMessage();
                                        DialogUtils.showToast(TextUtils.isEmpty(errorMessage) ? "评论失败！" : errorMessage);
                                    }
                                } else {
                                    DialogUtils.showToast("评论失败！");
                                }
                            }
                        }
                    });
        }
    }

    private void loadCollectState() {
        ApiClient.getInstance().create(NewsApi.class).isCollected(UserSession.getUserId(), webStatusInfo.statusId, webStatusInfo.commentType)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<CollectStateInfo>>(this, false) {
                    @Override
                    public void onSuccess(ApiResponse<CollectStateInfo> t) {
                        // If parsing fails, the exception is printed and collectState and the icon
                        // stay as they were.
                        CollectStateInfo collectStateInfo = t.getData();
                        try {
                            collectState = Integer.parseInt(collectStateInfo.isCollect);
                            updateCollectIcon();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void toggleCollect() {
        ApiClient.getInstance().create(NewsApi.class).doCollect(UserSession.getUserId(), webStatusInfo.statusId, webStatusInfo.commentType)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<Object>>(this, true) {
                    @Override
                    public void onSuccess(ApiResponse<Object> t) {
                        if (t != null) {
                            // The local state changes only on the matching status; any other
                            // status leaves it alone without a toast. Any state other than 0,
                            // including -1, becomes 0.
                            if ("_0000".equals(t.getStatus())) {
                                if (collectState == 0) {
                                    collectState = 1;
                                    DialogUtils.showToast("已收藏！");
                                } else {
                                    collectState = 0;
                                    DialogUtils.showToast("已取消收藏！");
                                }
                                updateCollectIcon();
                            }
                        } else {
                            DialogUtils.showToast("操作失败！");
                        }
                    }
                });
    }

    /**
     * Sends "1" and, on success, marks the item liked and adds one to the count. Example: "12"
     * becomes "13". Only row 0 is redrawn.
     */
    private void likeStatus() {
        //登录判断
        if (UserSession.requireLogin()) {
            //点赞:1
            ApiClient.getInstance().create(NewsApi.class).giveNewsLike(UserSession.getUserId(), webStatusInfo.statusId, "1", webStatusInfo.commentType)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber<ApiResponse<Object>>(this, true) {
                        @Override
                        public void onSuccess(ApiResponse<Object> t) {
                            if (t != null) {
                                if (TextUtils.equals("_0000", t.getStatus())) {
                                    liked = "1";
                                    //更新点赞数
                                    likes = (Integer.parseInt(likes) + 1) + "";

                                    if (newsAdapter != null) {
                                        newsAdapter.setVideoUrl(liked);
                                        newsAdapter.setPlayTitle(likes);
                                        newsAdapter.notifyItemChanged(0);
                                    }
                                }
                            } else {
                                DialogUtils.showToast("操作失败！");
                            }
                        }
                    });
        }
    }

    /**
     * The local liked value shadows the field. It is 1 when the comment is marked "0", which is
     * the only case onCommentClickAt lets through.
     */
    private void likeComment(final SecondaryDiscussList commentInfo, final int position) {
        //登录判断
        if (UserSession.requireLogin()) {
            //点赞：1
            int liked = 0;
            if (TextUtils.equals("0", commentInfo.liked)) {
                liked = 1;
            }
            ApiClient.getInstance().create(NewsApi.class).giveLike(UserSession.getUserId(), commentInfo.id, liked, commentInfo.commentType)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber<ApiResponse<Object>>(this, true) {
                        @Override
                        public void onSuccess(ApiResponse<Object> t) {
                            if (!isDestroyed) {
                                if (t != null) {
                                    if ("_0000".equals(t.getStatus())) {
                                        DialogUtils.showToast("点赞成功！");

                                        //更新点赞状态
                                        if (TextUtils.equals("0", commentInfo.liked)) {
                                            commentInfo.liked = "1";
                                        } else {
                                            commentInfo.liked = "0";
                                        }

                                        //点赞加1
                                        int likeCount = Integer.parseInt(commentInfo.like);
                                        ++likeCount;
                                        if (likeCount > 999) {
                                            commentInfo.like = "999+";
                                        } else {
                                            commentInfo.like = likeCount + "";
                                        }

                                        if (newsAdapter != null) {
                                            newsAdapter.notifyItemChanged(position);
                                        }
                                    } else {
                                        String errorMessage = t.getMessage();
                                        DialogUtils.showToast(TextUtils.isEmpty(errorMessage) ? "点赞失败！" : errorMessage);
                                    }
                                } else {
                                    DialogUtils.showToast("点赞失败！");
                                }
                            }
                        }
                    });
        }
    }

}
