/*
 * Runs the portrait layout of a match detail screen. The constructor binds the activity's views,
 * wires the listeners, and then builds the content from the match detail. It adds three tab pages
 * (chat, introduction, match) and then branches on the match state: states "0" and "2" show team
 * info with like buttons, while state "1" prepares the IJK video player and fetches stream routes.
 * The playing and videoPrepared flags decide what the play control does. A weakly-held Handler
 * hides the control overlay 3 seconds after each schedule. The host calls releasePlayer and
 * destroy when the screen goes away.
 */
package com.dorrira.app.module_live.manager;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.lib_common.utils.KeyboardUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.utils.NumberUtils;
import com.dorrira.app.lib_common.widgets.DefViewPager;
import com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView;
import com.dorrira.app.lib_common.widgets.ijkplayer.PlayerOptions;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.bean.ChatInfo;
import com.dorrira.app.module_live.bean.MatchDetailInfo;
import com.dorrira.app.module_live.bean.RouteInfo;
import com.dorrira.app.module_live.api.MatchApi;
import com.dorrira.app.module_live.listener.MatchLiveListener;
import com.dorrira.app.module_live.player.ChatFragment;
import com.dorrira.app.module_live.player.IntroduceFragment;
import com.dorrira.app.module_live.player.MatchFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements ClickCallback so every DebouncedClickListener created here sends its clicks to
 * onClick, which tells the views apart by id.
 */
public class LivePortManager implements ClickCallback {

    /**
     * Message code for the delayed hide of ctrlShadowLayout; scheduleHideControls posts it after
     * hideDelayMillis (3000 ms) and cancelHideControls removes it.
     */
    private final int hideDelayWhat = 0x101;
    private final long hideDelayMillis = 3000;

    private Unbinder unbinder = null;


    private Activity activity = null;
    private FragmentManager fragmentManager = null;
    private MatchLiveListener callback = null;
    /**
     * Compared against "0", "1" and "2" in initContent, bindMatchInfo and releasePlayer; the
     * constructor value is replaced by matchDetail.state whenever a detail is given.
     */
    private String matchState = null;
    private String matchId = null;
    private String roomId = null;
    /**
     * May arrive through the constructor; when empty, loadRoutes fills it with the first route's
     * url.
     */
    private String videoUrl = null;
    private String matchInfo = null;
    private MatchDetailInfo matchDetail = null;
    private ArrayList<RouteInfo> routeList = null;
    private FragmentListPagerAdapter pagerAdapter = null;
    private List<String> tabTitles = null;
    private ArrayList<Fragment> fragments = null;
    private LivePortHandler handler = null;
    private ObjectAnimator refreshAnimator = null;
    /**
     * videoPrepared stays true after the first successful prepare, so a later play-control click
     * resumes the prepared stream instead of reloading it; playing tracks only the pause state.
     */
    private boolean videoPrepared = false;
    private boolean playing = false;
    /**
     * Seeded from matchDetail.islike1/islike2 and set to true after a successful like;
     * updateLikeState renders from these flags.
     */
    private boolean team1Liked = false;
    private boolean team2Liked = false;
    /**
     * Caches the last value passed to setSendVisible so repeated calls with the same value do
     * nothing.
     */
    private boolean sendVisible =false;
    // Created while the fields are initialised, so activity is still null here
    private GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
        // Returning true on the down event keeps the rest of the gesture flowing to this detector,
        // because onTouch passes this result back as "consumed".
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap toggles the overlay. Showing it starts the 3 s auto-hide, and hiding it
            // removes any pending hide message.
            if (ctrlShadowLayout.getVisibility() == View.VISIBLE) {
                ctrlShadowLayout.setVisibility(View.GONE);
                cancelHideControls();
            } else {
                ctrlShadowLayout.setVisibility(View.VISIBLE);
                scheduleHideControls();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap asks the host to retry, the same as the full-screen button; without a
            // listener it falls back to the default result.
            if (callback != null) {
                callback.onRetry();
                return true;
            }
            return super.onDoubleTap(e);
        }
    });

    @BindView(R.id.video_view)
    IjkVideoView videoView;

    @BindView(R.id.view_pager)
    DefViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBarLayout;

    @BindView(R.id.back_layout)
    RelativeLayout backLayout;

    @BindView(R.id.full_screen_layout)
    RelativeLayout fullScreenLayout;

    @BindView(R.id.info_layout)
    RelativeLayout infoLayout;

    @BindView(R.id.controll_layout)
    RelativeLayout controllLayout;

    @BindView(R.id.gesture_view)
    View gestureView;

    @BindView(R.id.ctrl_shadow_layout)
    RelativeLayout ctrlShadowLayout;

    @BindView(R.id.ctrl_back_layout)
    RelativeLayout ctrlBackLayout;

    @BindView(R.id.controll_iv)
    ImageView controllIv;

    @BindView(R.id.refresh_layout)
    RelativeLayout refreshLayout;

    @BindView(R.id.refresh_iv)
    ImageView refreshIv;

    @BindView(R.id.barrage_layout)
    RelativeLayout barrageLayout;

    @BindView(R.id.barrage_et)
    EditText barrageEt;

    @BindView(R.id.send_btn)
    TextView sendBtn;

    @BindView(R.id.status_layout)
    LinearLayout statusLayout;

    @BindView(R.id.status_tv)
    TextView statusTv;

    @BindView(R.id.score_tv)
    TextView scoreTv;

    @BindView(R.id.time_tv)
    TextView timeTv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.team1_iv)
    ImageView team1Iv;

    @BindView(R.id.team1_layout)
    LinearLayout team1Layout;

    @BindView(R.id.team1_tv)
    TextView team1Tv;

    @BindView(R.id.team2_iv)
    ImageView team2Iv;

    @BindView(R.id.team2_layout)
    LinearLayout team2Layout;

    @BindView(R.id.team2_tv)
    TextView team2Tv;

    @BindView(R.id.team1_click_iv)
    ImageView team1ClickIv;

    @BindView(R.id.team1_click_tv)
    TextView team1ClickTv;

    @BindView(R.id.team2_click_iv)
    ImageView team2ClickIv;

    @BindView(R.id.team2_click_tv)
    TextView team2ClickTv;

    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;

    /**
     * The fields are assigned before bind and initViews because initContent reads matchDetail,
     * matchId and videoUrl. The handler exists before any player callback can schedule a hide.
     */
    public LivePortManager(Activity context, FragmentManager fm, MatchDetailInfo detailInfo,
                           MatchLiveListener listener, String state, String id, String uid,String url) {
        activity = context;
        fragmentManager = fm;
        matchDetail = detailInfo;
        callback = listener;
        matchState = state;
        matchId = id;
        roomId = uid;
        videoUrl = url;
        // Looks up every @BindView id in the activity's window, so the activity must already have
        // its content view set; initViews touches these views right after.
        unbinder = ButterKnife.bind(this, activity);
        handler = new LivePortHandler(this);
        initViews();
    }

    private void initViews() {
        // Gives the barrage input a 5-radius background with a 1-px grey stroke and the send
        // button a 5-radius solid-filled background.
        DevShapeUtils.shape(0)
                .setCornerRadius(5.0F)
                .setStroke(1, "#FFCCCCCC")
                .applyTo(barrageEt);

        DevShapeUtils.shape(0)
                .setCornerRadius(5.0F)
                .setSolidColor("#E84025")
                .applyTo(sendBtn);

        // Listeners are attached before initContent so that the pager and player callbacks exist
        // once the adapter is set and playback can start.
        bindListeners();
        initContent();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new DebouncedClickListener(this));
        ctrlBackLayout.setOnClickListener(new DebouncedClickListener(this));
        controllIv.setOnClickListener(new DebouncedClickListener(this));
        refreshLayout.setOnClickListener(new DebouncedClickListener(this));
        fullScreenLayout.setOnClickListener(new DebouncedClickListener(this));
        sendBtn.setOnClickListener(new DebouncedClickListener(this));

        // Every touch on the gesture overlay goes through the detector, and the detector's result
        // decides whether the touch is consumed.
        gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        barrageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                // Limits the barrage text to 40 UTF-8 bytes by dropping the last character.
                // setText fires this watcher again, so the trim repeats until the text fits.
                // Example: 14 three-byte CJK characters take 42 bytes, one drop leaves 13
                // characters at 39 bytes.
                String chars = charSequence.toString();
                if (!TextUtils.isEmpty(chars)) {
                    try {
                        // Keep the barrage text within 40 UTF-8 bytes
                        int nameByteLength = chars.getBytes("utf-8").length;
                        if (nameByteLength > 40) {
                            barrageEt.setText(chars.substring(0, chars.length() - 1));
                            // setText resets the cursor, so it is moved to the end of the
                            // shortened text.
                            barrageEt.setSelection(barrageEt.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page hides the keyboard, reports the position to the host, and shows
                // the barrage input only on page 0, the chat page.
                KeyboardUtils.hideKeyboard(barrageEt);
                if (callback != null) {
                    callback.onItemClick(position);
                }
                if (barrageLayout != null) {
                    if (position == 0) {
                        barrageLayout.setVisibility(View.VISIBLE);
                    } else {
                        barrageLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (videoView != null) {
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Playback starts as soon as the stream is prepared. Both flags are set, the
                    // refresh spinner stops (which also schedules a hide), and the icon updates;
                    // the explicit scheduleHideControls restarts the 3 s timer.
                    if (videoView != null) {
                        videoView.start();
                        videoPrepared = true;
                        playing = true;
                    }
                    stopRefreshAnimation();
                    updatePlayIcon();
                    scheduleHideControls();
                }
            });

            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Only videoPrepared is cleared, so the next play-control click goes through
                    // playVideo and loads the url again.
                    videoPrepared = false;
                    DialogUtils.showToast("播放出错！");
                    return false;
                }
            });

            videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Buffering start and end show and hide the loading overlay; every info code
                    // is reported as handled.
                    if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Tab titles come from a string array resource. When the array is missing or empty, tabTitles
     * stays null and is passed to the adapter that way.
     */
    private void setupTabs() {
        String[] tabs = AppUtils.getStringArrayRes(R.array.live_port);
        if (tabs != null && tabs.length > 0) {
            tabTitles = Arrays.asList(tabs);
            for (int i = 0; i < tabTitles.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            }
        }
    }

    /**
     * The fragment order is fixed: 0 is chat (updateChat casts index 0), 1 is the introduction
     * with matchInfo as its "matchIntroduce" argument, and 2 is the match fragment, whose
     * setListener call returns the fragment that is added.
     */
    private void setupFragments() {
        fragments = new ArrayList<>();
        ChatFragment chatFragment = new ChatFragment();
        fragments.add(chatFragment);

        IntroduceFragment introduceFragment = new IntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("matchIntroduce", matchInfo);
        introduceFragment.setArguments(bundle);
        fragments.add(introduceFragment);

        MatchFragment matchFragment = new MatchFragment();
        fragments.add(matchFragment.setListener(callback));
    }

    /**
     * Needs initContent to have run with a non-null matchDetail; otherwise fragments is still
     * null.
     */
    public void updateChat(ArrayList<ChatInfo> chatInfos, boolean isRecently) {
        ChatFragment fragment = (ChatFragment) fragments.get(0);
        fragment.showMessages(chatInfos, isRecently);
    }

    private void initContent() {
        // All content depends on the detail. Without it there are no tabs, no fragments and no
        // player, and the barrage layout keeps its layout visibility.
        if (matchDetail != null) {
            barrageLayout.setVisibility(View.VISIBLE);
            // The detail's state overrides the state passed to the constructor.
            matchState = matchDetail.state;
            matchInfo = matchDetail.info;

            setupTabs();
            setupFragments();

            AppUtils.adjustTabsOnLayout(tabLayout);
            tabLayout.setupWithViewPager(viewPager);

            // The adapter gets the same fragments and titles lists, so tab i is labelled with
            // tabTitles.get(i).
            pagerAdapter = new FragmentListPagerAdapter(fragmentManager, fragments, tabTitles);
            viewPager.setAdapter(pagerAdapter);

            // The host is told about page 0 here because setting an adapter does not raise
            // onPageSelected for the first page.
            if (callback != null) {
                callback.onItemClick(0);
            }

            // States "0" and "2" show the static match info. State "1" shows the player controls,
            // prepares the player and fetches routes. Any other state leaves both layouts as they
            // are.
            if (TextUtils.equals(matchState, "0") || TextUtils.equals(matchState, "2")) {
                infoLayout.setVisibility(View.VISIBLE);
                controllLayout.setVisibility(View.GONE);
                bindMatchInfo();
            } else if (TextUtils.equals(matchState, "1")) {
                infoLayout.setVisibility(View.GONE);
                controllLayout.setVisibility(View.VISIBLE);
                initPlayer();
                loadRoutes();
            }
        }
    }

    private void bindMatchInfo() {
        // A value of "1" in islike1/islike2 marks that side as already liked.
        team1Liked = TextUtils.equals(matchDetail.islike1, "1") ? true : false;
        team2Liked = TextUtils.equals(matchDetail.islike2, "1") ? true : false;

        updateLikeState();

        // The logo fields are paths appended to a fixed host prefix.
        ImageLoader.loadImageSized(activity, team1Iv, "http://www.live-sports.example" + matchDetail.logo1, 0, 0, true);
        ImageLoader.loadImageSized(activity, team2Iv, "http://www.live-sports.example" + matchDetail.logo2, 0, 0, true);

        titleTv.setText(matchDetail.desc);
        team1Tv.setText(matchDetail.player1);
        team2Tv.setText(matchDetail.player2);
        team1ClickTv.setText(matchDetail.like1);
        team2ClickTv.setText(matchDetail.like2);

        // State "0" shows the status text with the date and time on two lines and hides the score.
        // State "2" hides the status layout and shows the result in scoreTv.
        if (TextUtils.equals(matchState, "0")) {
            statusLayout.setVisibility(View.VISIBLE);
            scoreTv.setVisibility(View.GONE);
            statusTv.setText("未开始");
            timeTv.setText(matchDetail.date + "\n" + matchDetail.time);
        } else if (TextUtils.equals(matchState, "2")) {
            statusLayout.setVisibility(View.GONE);
            scoreTv.setVisibility(View.VISIBLE);
            statusTv.setText("已结束");
            scoreTv.setText(matchDetail.result);
        }
    }

    /**
     * A liked side loses its click listener, so it cannot be liked twice, and gets bold text and
     * the focus icon. An unliked side gets a fresh debounced listener and plain text.
     */
    private void updateLikeState() {
        if (team1Liked) {
            team1Layout.setOnClickListener(null);
            // setFlags replaces every paint flag, anti-aliasing included, which is why
            // setAntiAlias(true) follows each call.
            team1Tv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            team1Tv.getPaint().setAntiAlias(true);
            team1ClickTv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            team1ClickTv.getPaint().setAntiAlias(true);
            team1ClickIv.setImageResource(R.drawable.module_live_live_zan_focus);
        } else {
            team1Layout.setOnClickListener(new DebouncedClickListener(this));
            team1Tv.getPaint().setFlags(0);
            team1Tv.getPaint().setAntiAlias(true);
            team1ClickTv.getPaint().setFlags(0);
            team1ClickTv.getPaint().setAntiAlias(true);
            team1ClickIv.setImageResource(R.drawable.module_live_live_zan_default);
        }

        if (team2Liked) {
            team2Layout.setOnClickListener(null);
            team2Tv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            team2Tv.getPaint().setAntiAlias(true);
            team2ClickTv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            team2ClickTv.getPaint().setAntiAlias(true);
            team2ClickIv.setImageResource(R.drawable.module_live_live_zan_focus);
        } else {
            team2Layout.setOnClickListener(new DebouncedClickListener(this));
            team2Tv.getPaint().setFlags(0);
            team2Tv.getPaint().setAntiAlias(true);
            team2ClickTv.getPaint().setFlags(0);
            team2ClickTv.getPaint().setAntiAlias(true);
            team2ClickIv.setImageResource(R.drawable.module_live_live_zan_default);
        }

        // Changing paint flags does not redraw the views by itself, so each text view is
        // invalidated.
        team1Tv.invalidate();
        team1ClickTv.invalidate();
        team2Tv.invalidate();
        team2ClickTv.invalidate();
    }

    /**
     * The icon is picked from the playing flag alone; it is skipped once the views have been
     * unbound.
     */
    public void updatePlayIcon() {
        if (controllIv != null) {
            if (playing) {
                controllIv.setImageResource(R.drawable.module_live_player_play);
            } else {
                controllIv.setImageResource(R.drawable.module_live_player_pause);
            }
        }
    }

    private void initPlayer() {
        // loadLibrariesOnce loads the native libraries at most once per process.
        // native_profileBegin is paired with native_profileEnd in releasePlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        PlayerOptions options = new PlayerOptions(activity);
        options.setPlayerType(2);
        options.setUsingMediaCodec(true);

        videoView.setAspectRatio(0);
    }

    /**
     * Does nothing until a url is known. The url comes from the constructor or from the first
     * route in loadRoutes.
     */
    private void playVideo() {
        if (videoView != null && videoUrl != null) {
            LogUtils.logDebug("LivePortManager:" + videoUrl);
            videoView.setVideoPath(videoUrl);
            videoView.startPlay();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.full_screen_layout) {
            if (callback != null) {
                callback.onRetry();
            }
        } else if (v.getId() == R.id.back_layout || v.getId() == R.id.ctrl_back_layout) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.controll_iv) {
            // The control works three ways: pause when playing, resume a stream that was already
            // prepared, or load the url when nothing has been prepared yet.
            if (playing) {
                pausePlayback();
            } else if (videoPrepared) {
                resumePlayback();
            } else {
                playVideo();
            }
        } else if (v.getId() == R.id.refresh_layout) {
            // The pending hide is cancelled so the overlay stays up while reloading; the prepared
            // callback schedules it again through stopRefreshAnimation.
            cancelHideControls();
            reload();
        } else if (v.getId() == R.id.team1_layout) {
            // The like request sends the team's displayed name, so team1Tv and team2Tv must hold
            // what bindMatchInfo set.
            likeTeam(team1Tv.getText().toString(), 1);
        } else if (v.getId() == R.id.team2_layout) {
            likeTeam(team2Tv.getText().toString(), 2);
        } else if (v.getId() == R.id.send_btn) {
            // Empty text only shows a toast. Other text goes through the ChatSocketManager
            // singleton, and then the keyboard is hidden and the input cleared.
            String message = barrageEt.getText().toString();
            if (TextUtils.isEmpty(message)) {
                DialogUtils.showToast("文字不能为空！");
            } else {
                ChatSocketManager.getInstance().sendMessage(message);
                KeyboardUtils.hideKeyboard(barrageEt);
                barrageEt.setText("");
            }
        }
    }

    public String getMatchState() {
        return matchState;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The button's visibility is changed only on a real change of the requested value, and only
     * from GONE to VISIBLE or back.
     */
    public void setSendVisible(boolean visible){
        if(visible != sendVisible){
            sendVisible = visible;
            if(visible){
                if (sendBtn.getVisibility() == View.GONE) {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }else{
                if (sendBtn.getVisibility() == View.VISIBLE) {
                    sendBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The player is stopped only in state "1", the only state that runs initPlayer, and that
     * branch calls native_profileEnd to close the profile begun there. Exceptions are printed and
     * swallowed; playing is cleared in every case.
     */
    public void releasePlayer() {
        try {
            playing = false;
            if (videoView != null && TextUtils.equals(matchState, "1")) {
                videoView.stopPlayback();
                videoView.release();
                IjkMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending hide is cancelled before the handler is dropped, so no hide message reaches the
     * unbound views. After unbind the bound fields are null, which the null checks in
     * updatePlayIcon and the player callbacks allow for.
     */
    public void destroy() {
        playing = false;
        cancelHideControls();
        handler = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * playing is cleared even when the view cannot pause, so the icon always shows the paused
     * state afterwards.
     */
    public void pausePlayback() {
        playing = false;
        if (videoView != null) {
            if (videoView.canPause()) {
                videoView.pause();
            }
        }
        updatePlayIcon();
    }

    /**
     * playing is set only when the view exists; the icon is updated either way.
     */
    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
            playing = true;
        }
        updatePlayIcon();
    }

    /**
     * A reload pauses, starts the spinner, and sets the same url again; the prepared callback
     * later stops the spinner and starts playback.
     */
    public void reload() {
        pausePlayback();
        startRefreshAnimation();
        playVideo();
    }

    /**
     * The animator is created lazily and reused: one 0→360° rotation over 2000 ms. No repeat count
     * is set, so each start turns once.
     */
    public void startRefreshAnimation() {
        stopRefreshAnimation();
        if (refreshAnimator == null) {
            refreshAnimator = ObjectAnimator.ofFloat(refreshIv, "rotation", 0f, 360f);
            refreshAnimator.setDuration(2000);
            refreshAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        refreshAnimator.start();
    }

    /**
     * end() jumps to the final frame. Every stop also restarts the overlay hide timer, including
     * the call that startRefreshAnimation makes first.
     */
    public void stopRefreshAnimation() {
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.end();
        }
        scheduleHideControls();
    }

    /**
     * Removing before sending keeps at most one hide message queued, so each call restarts the
     * full 3 s delay. After destroy the handler is null and nothing is posted.
     */
    public void scheduleHideControls() {
        cancelHideControls();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(hideDelayWhat, hideDelayMillis);
        }
    }

    public void cancelHideControls() {
        if (handler != null) {
            handler.removeMessages(hideDelayWhat);
        }
    }

    /**
     * Fetches the stream routes for matchId on the schedulers from SchedulerUtils; the subscriber
     * is built with false as its second argument.
     */
    @SuppressLint("MissingPermission")
    private void loadRoutes() {
        MatchApi api = ApiClient.getInstance().create(MatchApi.class);
        api.getMatchChannels(matchId)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(activity, false) {

                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((ApiResponse) object);
                    }

                    // The response carries the route list. Only the first route is used, and only
                    // when no url was given. A null response gives the default failure toast. An
                    // empty list, or a url that was already set, changes nothing.
                    public void handleResponse(ApiResponse<ArrayList<RouteInfo>> response) {
                        if (response != null) {
                            routeList = response.getData();
                            if (routeList != null && routeList.size() > 0) {
                                if (TextUtils.isEmpty(videoUrl)) {
                                    videoUrl = routeList.get(0).url;
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        // Playback starts only on Wi-Fi; on other networks the
                                        // host's onEmpty decides what to do next.
                                        ConnectivityManager cmgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                        boolean isWifi = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                                        if (isWifi) {
                                            playVideo();
                                        } else {
                                            if (callback != null) {
                                                callback.onEmpty();
                                            }
                                        }
                                    } else {
                                        // When the first route has no url, the server message is
                                        // shown, or the default failure text if that message is
                                        // empty.
                                        String msg = response.getMessage();
                                        DialogUtils.showToast(TextUtils.isEmpty(msg) ? "播放器资源获取失败！" : msg);
                                    }
                                }
                            }
                        } else {
                            DialogUtils.showToast("播放器资源获取失败！");
                        }
                    }
                });
    }

    /**
     * Runs only when UserSession.requireLogin() returns true. The request sends matchId, the user
     * id, the team name and the fixed "3" value, and this subscriber is built with true as its
     * second argument.
     */
    private void likeTeam(final String name, final int team) {
        if (UserSession.requireLogin()) {
            MatchApi api = ApiClient.getInstance().create(MatchApi.class);
            api.likeMatch(matchId, UserSession.getUserId(), name, "3")
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(new ApiSubscriber(activity, true) {

                        @Override
                        public void onSuccess(Object object) {
                            handleResponse((ApiResponse) object);
                        }

                        // On success the side is marked liked and its counter rises by one when
                        // the text is numeric; for example, "12" becomes "13". Non-numeric text is
                        // left unchanged. updateLikeState then removes the click listener.
                        public void handleResponse(ApiResponse response) {
                            if (team == 1) {
                                team1Liked = true;
                                String count = team1ClickTv.getText().toString();
                                if (NumberUtils.isNumeric(count)) {
                                    team1ClickTv.setText((Integer.parseInt(count) + 1) + "");
                                }
                            } else {
                                team2Liked = true;
                                String count = team2ClickTv.getText().toString();
                                if (NumberUtils.isNumeric(count)) {
                                    team2ClickTv.setText((Integer.parseInt(count) + 1) + "");
                                }
                            }
                            updateLikeState();
                        }
                    });
        }
    }

    /**
     * Hides the control overlay only for the hide message code; other codes and a null message are
     * ignored.
     */
    public void handleHideMessage(Message msg) {
        if (msg != null) {
            if (msg.what == hideDelayWhat) {
                ctrlShadowLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A static nested Handler holds the manager only weakly, so a queued hide message does not
     * keep the manager alive; if the manager is collected first, the message is dropped.
     */
    private static class LivePortHandler extends Handler {

        WeakReference<LivePortManager> manager = null;

        public LivePortHandler(LivePortManager manager) {
            this.manager = new WeakReference<LivePortManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                LivePortManager livePortManager = manager.get();
                if (livePortManager != null) {
                    livePortManager.handleHideMessage(msg);
                }
            }
        }
    }
}
