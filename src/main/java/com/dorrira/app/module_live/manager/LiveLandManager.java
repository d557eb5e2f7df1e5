/*
 * Drives a landscape live-stream screen. It binds the video view, danmaku overlay, controller and
 * loading layout from the activity, restores the saved window brightness, starts an empty live
 * danmaku overlay, and opens the stream url when Wi-Fi is connected. It then requests routes for
 * requestPath and, if no url was given, plays the first route. As the controller's
 * ChatActionListener it handles pause, resume, reload, route switch, low latency, brightness,
 * volume and overlay visibility. onDestroy saves brightness and releases the controller, overlay
 * and bindings, while releasePlayer stops the video separately.
 */
package com.dorrira.app.module_live.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView;
import com.dorrira.app.lib_common.widgets.ijkplayer.PlayerOptions;
import com.dorrira.app.module_live.R2;
import com.dorrira.app.module_live.api.MatchApi;
import com.dorrira.app.module_live.bean.RouteInfo;
import com.dorrira.app.module_live.listener.ChatActionListener;
import com.dorrira.app.module_live.listener.MatchLiveListener;
import com.dorrira.app.module_live.player.LiveControllerView;
import com.dorrira.app.module_live.player.LiveDanmakuParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放控制类
 */

public class LiveLandManager implements ChatActionListener {
  @BindView(R2.id.video_view)
  IjkVideoView videoView;

  @BindView(R2.id.danmaku_view)
  IDanmakuView mDanmakuView;

  @BindView(R2.id.controller_view)
  LiveControllerView controllerView;

  @BindView(R2.id.loading_layout)
  RelativeLayout loadingLayout;

  // 最大行数
  private final int maxLines = 5;

  private final int scrollSpeed = 3;

  /**
   * Passed to setDanmakuMargin in initDanmaku.
   */
  private final int cacheSize = 10;

  private final int fadeDuration = 5;

  /**
   * Base size that sendDanmaku scales by screen density.
   */
  private final float textSize = 25f;//设置字体大小

  // 制定我们文本弹幕显示样式
  private DanmakuContext danmakuConfig = null;

  // 文本弹幕解析器
  private BaseDanmakuParser danmakuParser = null;

  private Unbinder unbinder = null;

  private Activity activity = null;
  private MatchLiveListener listener = null;

  private AudioManager audioManager = null; //音量调节

  private String roomId = null;

  /**
   * Sent to getMatchChannels to fetch the route list.
   */
  private String requestPath = null;
  private String roomTitle = null;

  /**
   * Current stream url. It may start null or empty, is filled from the first route in
   * handleRoutes, and is replaced by onTextChanged.
   */
  private String videoUrl = null;

  private ArrayList<RouteInfo> routeList = null; //视频路由列表

  public LiveLandManager(Activity activity, MatchLiveListener listener, String roomId, String requestPath, String roomTitle, String videoUrl) {
    this.activity = activity;
    this.listener = listener;
    this.roomId = roomId;
    this.requestPath = requestPath;
    this.roomTitle = roomTitle;
    this.videoUrl = videoUrl;

    // Binds against the activity, so its layout must hold all four ids. initPlayer runs right
    // away, which means the route request starts during construction.
    unbinder = ButterKnife.bind(this, (Activity) activity);
    initPlayer();
  }

  private void initPlayer() {

    //屏幕常亮
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    //恢复保存的亮度
    float brightness = PreferenceUtils.getFloat2("sp_key_window_brightness", 0.5f);
    // Restores the value that onDestroy saves under the same key, or 0.5 when nothing has been
    // saved yet.
    activity.getWindow().getAttributes().screenBrightness = brightness;

    audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // The overlay and player are set up and listeners registered before loadVideo, so the prepare
    // and buffering callbacks are in place when the stream opens.
    initDanmaku(); //初始化弹幕
    initVideoPlayer();

    if (controllerView != null) {
      controllerView.setAudioManager(audioManager);
      controllerView.setiController(this);
      controllerView.hideControls();
    }

    setupVideoListeners();

    //加载视频
    if (!TextUtils.isEmpty(videoUrl) && checkNetwork()) {
      loadVideo();
    }

    //加载视频路由
    loadRoutes();
  }

  @SuppressLint("MissingPermission")
  private boolean checkNetwork() {
    boolean hasNetwork = true;

    //检查当前网络类型
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (!wifiInfo.isConnected()) {

      if (listener != null) {
        listener.onEmpty();
      }

      hasNetwork = false;
    }

    return hasNetwork;
  }

  private void initVideoPlayer() {

    //加载播放器库
    IjkMediaPlayer.loadLibrariesOnce(null);
    // Paired with native_profileEnd in releasePlayer.
    IjkMediaPlayer.native_profileBegin("libijkplayer.so");

    PlayerOptions options = new PlayerOptions(activity);
    options.setPlayerType(2);
    options.setUsingMediaCodec(true);

    //设置视频显示比例
    videoView.setAspectRatio(0);
  }

  private void loadVideo() {

    if (videoView != null) {

      LogUtils.logDebug("LiveLandManager:" + videoUrl);
      videoView.setVideoPath(videoUrl);
      videoView.openVideo();
    }
  }

  private void initDanmaku() {

    // Keys are danmaku type codes: type 1 is capped at maxLines (5) rows, and overlap prevention
    // is turned on for types 1 and 5.
    Map<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
    maxLinesPair.put(1, maxLines);

    Map<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
    overlappingEnablePair.put(1, true);
    overlappingEnablePair.put(5, true);

    danmakuConfig = DanmakuContext.create();
    danmakuConfig.setDanmakuStyle(2, 3.0f)
        .setDuplicateMergingEnabled(false)
        .setScrollSpeedFactor(1.2f)
        .setScaleTextSize(1.2f)
        .setMaximumLines(maxLinesPair)
        .preventOverlapping(overlappingEnablePair)
        .setDanmakuMargin(cacheSize);

    if (mDanmakuView != null) {

      // A null stream gives a parser whose parse() returns a new empty instance, so nothing is read
      // from any source.
      danmakuParser = createDanmakuParser((InputStream) null);

      // prepared() starts drawing once the view has parsed the empty source, so only danmaku added
      // later through sendDanmaku appear.
      mDanmakuView.setCallback(new DrawHandler.Callback() {
        @Override
        public void updateTimer(DanmakuTimer danmakuTimer) {

        }

        @Override
        public void drawingFinished() {

        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {

        }

        @Override
        public void prepared() {

          mDanmakuView.start();
        }
      });

      mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
        @Override
        public boolean onDanmakuClick(IDanmakus danmakus) {
          LogUtils.logDebug("DFM onDanmakuClick: danmakus size:" + danmakus.size());
          BaseDanmaku latest = danmakus.last();
          if (null != latest) {
            LogUtils.logDebug("DFM onDanmakuClick: text of latest danmaku:" + latest.text);
            return true;
          }
          return false;
        }

        @Override
        public boolean onDanmakuLongClick(IDanmakus danmakus) {
          return false;
        }

        @Override
        public boolean onViewClick(IDanmakuView view) {
          return false;
        }
      });

      // prepare comes after setCallback so the prepared() callback is in place to start the view.
      mDanmakuView.prepare(this.danmakuParser, danmakuConfig);
      mDanmakuView.showFPS(false);
      mDanmakuView.enableDanmakuDrawingCache(true);
    }
  }

  /**
   * A non-null stream is loaded by the loader from TAG_BILI and parsed by LiveDanmakuParser. An
   * IllegalDataException is printed and parsing continues anyway.
   */
  private BaseDanmakuParser createDanmakuParser(InputStream stream) {

    if (stream == null) {
      return new BaseDanmakuParser() {

        @Override
        protected Danmakus parse() {
          return new Danmakus();
        }
      };
    }

    ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
    try {
      loader.load(stream);
    } catch (IllegalDataException e) {
      e.printStackTrace();
    }

    BaseDanmakuParser parser = new LiveDanmakuParser();
    parser.load(loader.getDataSource());

    return parser;
  }

  private void setupVideoListeners() {

    if (videoView != null) {

      // Starts playback, marks the controller ready and playing, and stops the refresh animation
      // that onDismiss started. It resumes the overlay only if it was prepared and paused, for
      // example by onRefresh.
      videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {

          videoView.start();

          if (controllerView != null) {
            controllerView.setPrepare(true);
            controllerView.setPlaying(true);
            controllerView.showControls();
            controllerView.stopRefreshAnimation();
          }

          if (mDanmakuView != null &&
              mDanmakuView.isPrepared() &&
              mDanmakuView.isPaused()) {
            mDanmakuView.resume();
          }
        }
      });

      videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {

          // Marks the controller not prepared and shows a toast.
          if (controllerView != null) {
            controllerView.setPrepare(false);
          }

          DialogUtils.showToast("播放出错！");
          return false;
        }
      });

      videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

          // Buffering start shows the loading layout and buffering end hides it. Every info code
          // returns true.
          if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {

            if (loadingLayout != null) {
              loadingLayout.setVisibility(View.VISIBLE);
            }
          } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {

            if (loadingLayout != null) {
              loadingLayout.setVisibility(View.GONE);
            }
          }

          return true;
        }
      });
    }
  }

  public String getRoomId() {
    return roomId;
  }

  /**
   * Reports the controller's playing flag, or false when there is no controller.
   */
  public boolean isControllerShown() {
    return controllerView != null ? controllerView.isPlaying() : false;
  }

  public boolean isControllerLocked() {
    return controllerView != null ? controllerView.isLocked() : false;
  }

  public void setKeyboardVisible(boolean show) {
    if (controllerView != null) {
      controllerView.setKeyboardShow(show);
    }
  }

  /**
   * Any exception during stop or release is printed and swallowed. profileEnd runs only when a
   * video view exists.
   */
  public void releasePlayer() {

    try {

      if (videoView != null) {
        videoView.stopPlayback();
        videoView.release();

        IjkMediaPlayer.native_profileEnd();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Saves brightness under the key initPlayer reads. unbind comes last because it nulls the bound
   * fields used above.
   */
  public void onDestroy() {

    //保存亮度
    PreferenceUtils.putFloat2("sp_key_window_brightness",
        activity.getWindow().getAttributes().screenBrightness);

    if (controllerView != null){
      controllerView.release();
    }

    if (mDanmakuView != null) {
      mDanmakuView.release();
      // Nulling it means release() runs at most once across onDestroy and onInputClick, and later
      // callbacks skip it.
      mDanmakuView = null;
    }

    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /***************************************直播控制器回调接口实现*****************************************/
  @Override
  public void onInputClick() {

    // Back navigation runs first, then the overlay is released once and nulled so later calls skip
    // it.
    activity.onBackPressed();

    if (mDanmakuView != null) {
      mDanmakuView.release();
      mDanmakuView = null;
    }
  }

  @Override
  public void onRefresh() {

    //暂停播放
    if (videoView != null && videoView.canPause()) {
      videoView.pause();
      controllerView.setPlaying(false);
    }

    if (mDanmakuView != null && mDanmakuView.isPrepared()) {
      mDanmakuView.pause();
    }
  }

  @Override
  public void onLoadMore() {

    //继续播放
    if (videoView != null) {
      videoView.start();
      controllerView.setPlaying(true);
    }
  }

  @Override
  public void onDismiss() {

    onRefresh();

    if (controllerView != null) {
      controllerView.startRefreshAnimation();
    }

    loadVideo();
  }

  @Override
  public void onTextChanged(String url) {
    //重新切换线路以后重新加载视频
    if (!TextUtils.isEmpty(url) && !TextUtils.equals(this.videoUrl, url)) {
      this.videoUrl = url;
      loadVideo();
    }
  }

  @Override
  public void onToggle(boolean show) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (show) {
        ScreenSupport.showStatusNavBar(activity);
      } else {
        ScreenSupport.hideStatusNavBar(activity);
      }
    }
  }

  @Override
  public void onSwitchChanged(boolean open) {
    //切换低延迟后重新加载视频
    PlayerOptions options = new PlayerOptions(activity);
    options.setLowLatency(open);

    loadVideo();
  }

  @Override
  public void onTabSelected(int position) {
    if (controllerView != null) {
      controllerView.setBrightness(position);
    }
  }

  @Override
  public void onPageChanged(int position) {
    if (controllerView != null) {
      controllerView.setVolume(position);
    }
  }

  @Override
  public void onVisibilityChanged(boolean isClosed) {
    if (mDanmakuView != null) {
      if (isClosed) {
        mDanmakuView.hide();
      } else {
        mDanmakuView.show();
      }
    }
  }

  /**
   * 发送弹幕
   *
   * @param message
   * @param mode    为1时显示红色，否则白色
   */
  public void sendDanmaku(String message, byte mode) {

    // Nothing is sent if no item is returned or the view was already released. It is scheduled
    // 1200 after the view's current time. If the density is 1.6, the size is 25 × 1.0 = 25.
    BaseDanmaku danmaku = danmakuConfig.mDanmakuFactory.createDanmaku(1);
    if (danmaku != null && mDanmakuView != null) {
      danmaku.text = message;
      danmaku.padding = 5;
      // Priority takes the mode, so sendDanmakuType's "3" gives priority 1 and "2" gives 0.
      danmaku.priority = mode;
      danmaku.isLive = true;
      danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
      // Relies on danmakuParser, which initDanmaku sets only when the overlay view was bound.
      danmaku.textSize = textSize * (danmakuParser.getDisplayer().getDensity() - 0.6f);

      if (mode == 1){
        danmaku.textColor = Color.RED;
      } else {
        danmaku.textColor = Color.WHITE;
      }

      danmaku.textShadowColor = Color.BLACK;
      mDanmakuView.addDanmaku(danmaku);
    }
  }

  /**
   * 发送弹幕
   *
   * @param message
   * @param mode    "1" 不发送，"2"、"3" 发送对应类型的弹幕
   */
  public void sendDanmakuType(String message, String mode) {

    // "2" sends white (mode 0) and "3" sends red (mode 1); "1", null or any other value sends
    // nothing.
    if (TextUtils.equals("1", mode)) {
      // 不发送
    } else if (TextUtils.equals("2", mode)) {
      sendDanmaku(message, (byte) 0);
    } else if (TextUtils.equals("3", mode)) {
      sendDanmaku(message, (byte) 1);
    }
  }

  //加载线路信息
  @SuppressLint("MissingPermission")
  private void loadRoutes() {
    // The subscriber's result is cast unchecked to a route-list response before handling.
    ApiClient.getInstance()
        .create(MatchApi.class)
        .getMatchChannels(requestPath)
        .compose(SchedulerUtils.applySchedulers())
        .subscribe(new ApiSubscriber(activity, false) {
          @Override
          public void onSuccess(Object arrayListApiResponse) {
            handleRoutes((ApiResponse<ArrayList<RouteInfo>>) arrayListApiResponse);
          }
        });
  }

  //处理线路信息
  private void handleRoutes(ApiResponse<ArrayList<RouteInfo>> response) {

    // A null response shows the default toast, and an empty or null list does nothing. A non-empty
    // list is always handed to the controller.
    if (response != null) {

      routeList = response.getData();
      if (routeList != null && routeList.size() > 0) {

        if (controllerView != null) {
          controllerView.setRouteList(routeList);
        }

        // When the caller already gave a url, the list only feeds the controller's route choices
        // and playback is not touched.
        if (TextUtils.isEmpty(videoUrl)) {

          //默认取第一个
          videoUrl = routeList.get(0).url;

          if (!TextUtils.isEmpty(videoUrl)) {

            //检查网络状态
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService
                (Context.CONNECTIVITY_SERVICE);
            // Same Wi-Fi-only rule as checkNetwork: without Wi-Fi, onEmpty is called and the first
            // route is kept unplayed.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifiInfo.isConnected()) {

              if (listener != null) {
                listener.onEmpty();
              }
            } else {

              //加载视频
              loadVideo();
            }
          } else {
            String message = response.getMessage();
            // Uses the server message if present, otherwise the default failure text.
            message = TextUtils.isEmpty(message) ? "播放器资源获取失败！" : message;

            DialogUtils.showToast(message);
          }
        }
      }
    } else {
      DialogUtils.showToast("播放器资源获取失败！");
    }
  }
}
