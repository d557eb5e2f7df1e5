/*
 * A custom overlay for a video player that draws the top and bottom bars, a play/pause button, a
 * lock button and a short gesture hint, and forwards user input to a VideoPlayerListener. Touches
 * on the gesture view go through a GestureDetector: in landscape and unlocked, a horizontal drag
 * accumulates a seek offset that is committed on finger-up, and vertical drags change window
 * brightness on the left half or music volume on the right half. Taps toggle the bars, or the lock
 * button while locked, and double taps call the controller. A weak-referenced Handler delivers
 * delayed messages that auto-hide the bars, the hint and the lock button. The host must call
 * setAudioManager before volume gestures and release when done with the view.
 */
package com.dorrira.app.module_news.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.VideoPlayerListener;

import java.lang.ref.WeakReference;

public class VideoControllerView extends RelativeLayout implements View.OnTouchListener, ClickCallback {

    @BindView(R.id.lock_layout1)
    RelativeLayout lockLayout1;

    @BindView(R.id.back_layout)
    RelativeLayout backLayout;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.lock_layout)
    RelativeLayout lockLayout;

    @BindView(R.id.lock_iv)
    ImageView lockIv;

    @BindView(R.id.top_layout)
    RelativeLayout topLayout;

    @BindView(R.id.ctrl_iv)
    ImageView ctrlIv;

    @BindView(R.id.dialogLayout)
    LinearLayout dialogLayout;

    @BindView(R.id.progressTv)
    TextView progressTv;

    @BindView(R.id.type_iv)
    ImageView typeIv;

    @BindView(R.id.gesture_view)
    View gestureView;

    @BindView(R.id.cur_time_tv)
    TextView curTimeTv;

    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    @BindView(R.id.total_time_tv)
    TextView totalTimeTv;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    /**
     * Distinct message codes for the three delayed hide actions; each is removed before it is
     * re-posted so only one of each is pending.
     */
    private final int MSG_HIDE_CONTROLS = 0x0101;
    private final int MSG_HIDE_DIALOG = 0x0102;
    private final int MSG_HIDE_LOCK = 0x0103;
    /**
     * Milliseconds before the bars and the locked-mode lock button hide themselves.
     */
    private final long hideDelay = 3 * 1000;
    /**
     * Milliseconds the gesture hint stays visible after its last update.
     */
    private final long dialogDelay = 1 * 1000;
    private Activity activity = null;
    private VideoPlayerListener controller = null;
    private ControllerHandler handler = null;
    private AudioManager audioManager = null;
    //0为竖屏，其他为横屏
    private int screenDirection = 0;
    /**
     * Set from the audio manager in setAudioManager; the volume hint divides by it, so it must be
     * set before any volume gesture.
     */
    private int maxVolume;
    /**
     * Pixel limit on the cross-axis movement of one scroll event; seek steps need vertical
     * movement below it and brightness or volume steps need horizontal movement below it.
     */
    private final int scrollSlop = 5;
    /**
     * Minimum vertical pixels in one scroll event for the volume to move by one step.
     */
    private final int swipeThreshold = 10;
    private final int SCROLL_BRIGHTNESS = 0;
    private final int SCROLL_VOLUME = 1;
    private final int SCROLL_SEEK = 2;
    /**
     * -1 means no mode has been chosen for the current drag; it is set on the first scroll event
     * and reset on finger-up.
     */
    private int scrollMode = -1;

    private boolean playing = false;
    private boolean prepared = false;
    private boolean locked = false;
    private ObjectAnimator topAnimator = null;
    private ObjectAnimator bottomAnimator = null;
    private int topBarHeight = 0;
    private int bottomBarHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * X of the last touch-down, used to choose brightness (left half) or volume (right half).
     */
    private float downX = 0;
    /**
     * Sum of GestureDetector distanceX values for the current seek drag; distanceX is previous
     * minus current position, so dragging right makes it negative.
     */
    private float seekOffset = 0;

    /**
     * 0 means portrait; any other value means landscape, which shows the title, enables gestures
     * and locking, and switches to the large icons.
     */
    public void setScreenDirection(int dir) {
        this.screenDirection = dir;
        if (dir == 0) {
            titleTv.setVisibility(View.GONE);
        }else {
            titleTv.setVisibility(View.VISIBLE);
        }
        updateLockIcon();
        updatePlayIcon();
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The listener may stay null; every call except the finger-up seek commit in onTouch checks
     * for it.
     */
    public void setiController(VideoPlayerListener controller) {
        this.controller = controller;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updatePlayIcon();
    }

    /**
     * Only read by the play button: when not playing, onRefresh is called only after this is true.
     */
    public void setPrepare(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setVideoTitle(String title) {
        titleTv.setText(title);
    }

    public void setCurrentTime(String time) {
        curTimeTv.setText(time);
    }

    public void setTotalTime(String time) {
        totalTimeTv.setText(time);
    }

    public void setSeekProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public VideoControllerView(Context context) {
        super(context);
        initView(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The context is cast to Activity, so this view must be built with an Activity; its window and
     * window manager are used for brightness and screen size.
     */
    private void initView(Context context) {
        this.activity = (Activity) context;
        handler = new ControllerHandler(this);
        View view = LayoutInflater.from(context).inflate(R.layout.module_news_layout_video_controll, this);
        ButterKnife.bind(this,view);

        // On API 19 and above the top bar is taller and gets a top padding, so the bar's height is
        // larger than its content; topBarHeight is also the distance the hide animation slides it.
        bottomBarHeight = AppUtils.getDimensionPixels(R.dimen.dimen_size_34);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 19) {
            topBarHeight = AppUtils.getDimensionPixels(R.dimen.dimen_size_75);
            topLayout.getLayoutParams().height = topBarHeight;
            topLayout.setPadding(0, AppUtils.getDimensionPixels(R.dimen.dimen_size_25), 0, 0);
        } else {
            topBarHeight = AppUtils.getDimensionPixels(R.dimen.dimen_size_50);
            topLayout.getLayoutParams().height = topBarHeight;
            topLayout.setPadding(0, 0, 0, 0);
        }

        // Every clickable control is wrapped in DebouncedClickListener, which calls back into
        // onClick below.
        gestureView.setOnTouchListener(this);
        backLayout.setOnClickListener(new DebouncedClickListener(this));
        ctrlIv.setOnClickListener(new DebouncedClickListener(this));
        lockLayout.setOnClickListener(new DebouncedClickListener(this));
        lockLayout1.setOnClickListener(new DebouncedClickListener(this));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act: programmatic setSeekProgress calls also fire this callback
                // but are ignored. While dragging, the hide timer is cancelled so the bars stay
                // up.
                if (fromUser) {
                    cancelHideTimer();
                    if (controller != null) {
                        controller.onItemSelected(progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag end restarts the auto-hide countdown and commits the final progress
                // with flag false, while gesture seeks commit with flag true.
                if (controller != null) {
                    resetHideTimer();
                    controller.onItemSelectedWithFlag(seekBar.getProgress(), false);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.gesture_view) {
            //手指抬起时提交拖动进度并重置手势状态
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (scrollMode == SCROLL_SEEK) {
                    // Sends the raw pixel offset, cast to int, not a time; for example, a drag 300
                    // px to the right sends -300.
                    controller.onItemSelectedWithFlag((int) seekOffset, true);
                }
                scrollMode = -1;
                downX = 0;
                seekOffset = 0;
            }
            return gestureDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Any click restarts the auto-hide countdown.
        resetHideTimer();
        if (view.getId() == R.id.back_layout) {
            if (controller != null) {
                controller.onLoadStart();
            }
        } else if (view.getId() == R.id.ctrl_iv) {
            if (controller != null) {
                // The same button calls onRetry while playing, otherwise onRefresh only once
                // prepared; when neither holds, the click does nothing.
                if (playing) {
                    controller.onRetry();
                } else if (prepared) {
                    controller.onRefresh();
                }
            }
        } else if (view.getId() == R.id.lock_layout || view.getId() == R.id.lock_layout1) {
            // In portrait the lock button shows the full-screen icon and calls onLoadEnd instead
            // of locking.
            if (screenDirection == 0) {
                if (controller != null) {
                    controller.onLoadEnd();
                }
            } else {
                locked = !locked;
                if (locked) {
                    // Locking hides the lock button and play control, shows the separate
                    // locked-mode lock button for hideDelay ms, stops the bar timer and slides the
                    // bars to their other position.
                    lockLayout.setVisibility(GONE);
                    ctrlIv.setVisibility(GONE);
                    lockLayout1.setVisibility(VISIBLE);
                    scheduleLockHide();
                    cancelHideTimer();
                    animateTopBar();
                    animateBottomBar();
                    if (controller != null) {
                        controller.onProgressToggle(true);
                    }
                } else {
                    // Unlocking goes through showControls, which restores the normal buttons and
                    // slides the bars back.
                    showControls();
                }
                updateLockIcon();
            }
        }
    }
    /**
     * 更新播放按钮状态
     */
    private void updatePlayIcon() {
        int play = R.drawable.module_news_web_video_play;
        int pause = R.drawable.module_news_web_video_pause;
        // Landscape uses the large variants of the same two drawables.
        if (screenDirection != 0) {
            play = R.drawable.module_news_web_video_play_large;
            pause = R.drawable.module_news_web_video_pause_large;
        }
        if (playing) {
            ctrlIv.setImageResource(play);
        } else {
            ctrlIv.setImageResource(pause);
        }
    }

    /**
     * Each call removes any pending hide message and posts a new one, so the hint stays up while
     * the drag continues and disappears dialogDelay ms after the last update.
     */
    private void showGestureHint() {
        handler.removeMessages(MSG_HIDE_DIALOG);
        if (dialogLayout.getVisibility() == GONE) {
            dialogLayout.setVisibility(VISIBLE);
        }
        if (scrollMode == SCROLL_SEEK) {
            // Every 50 px of offset shows as one second: an offset of -260 gives delta -5 and
            // shows the forward icon with 5, and +120 shows the rewind icon with 2.
            int delta = (int) (seekOffset / 50);
            if (seekOffset < 0) {
                typeIv.setImageResource(R.drawable.module_news_player_forward);
                progressTv.setText("快进" + Math.abs(delta) + "秒");
            } else {
                typeIv.setImageResource(R.drawable.module_news_player_rewind);
                progressTv.setText("快退" + delta + "秒");
            }
        }else if (scrollMode == SCROLL_BRIGHTNESS) {
            typeIv.setImageResource(R.drawable.module_news_brightness);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Reads the value just stored by adjustBrightness, so it shows 0.01 to 1.0 as 1% to
            // 100%.
            float brightness = lp.screenBrightness * 100;
            progressTv.setText((int) brightness + "%");
        }else if (scrollMode == SCROLL_VOLUME){
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0){
                typeIv.setImageResource(R.drawable.module_news_voice_silence);
            }else {
                typeIv.setImageResource(R.drawable.module_news_voice_loudly);
            }
            // Integer division truncates: volume 7 of maxVolume 15 shows 46%.
            progressTv.setText((volume * 100/maxVolume) + "%");
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_DIALOG, dialogDelay);
    }

    private void hideDialog() {
        dialogLayout.setVisibility(GONE);
    }

    /**
     * Only the locked branch sets lockIv visible; the other branches change the drawable alone.
     */
    private void updateLockIcon() {
        if (screenDirection == 0) {
            lockIv.setImageResource(R.drawable.module_news_video_full_screen);
        } else {
            if (locked) {
                lockIv.setVisibility(VISIBLE);
                lockIv.setImageResource(R.drawable.module_news_player_lock);
            } else {
                lockIv.setImageResource(R.drawable.module_news_player_unlock);
            }
        }
    }

    /**
     * 音量调节
     */
    private void adjustVolume(float percent) {
        // Moves at most one step per scroll event, and only when that event's vertical movement
        // reaches swipeThreshold; distanceY is positive when the finger moves up, so upward drags
        // raise the volume.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (Math.abs(percent) >= swipeThreshold) {
            if (percent > 0) {
                volume += 1;
            } else {
                volume -= 1;
            }
        }
        // Clamped to the stream's range before it is set; flag 0 asks AudioManager to show no
        // system volume UI.
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        showGestureHint();
    }

    /**
     * 亮度调节
     */
    private void adjustBrightness(float percent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float current = lp.screenBrightness;
        // A negative window brightness means the window follows the system setting, so the system
        // value is used as the starting point.
        if (current < 0) {
            current = ScreenSupport.getSystemBrightness(activity);
        }
        // The argument is a fraction of the screen height: a 200 px upward move on a 1000 px
        // screen adds 0.2.
        float mBrightness = current + percent;
        LogUtils.logDebug("mBrightness:" + mBrightness + ",percent:" + percent);
        lp.screenBrightness = mBrightness;
        // Clamped to 0.01..1.0; the lower bound keeps the value positive, because a negative value
        // would hand control back to the system setting.
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(lp);
        showGestureHint();
    }

    /**
     * 触摸手势处理
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            downX = event.getX();
            // The display size is read on the first touch and cached for the view's lifetime.
            if (screenWidth == 0 || screenHeight == 0) {
                WindowManager wm = activity.getWindowManager();
                Display display = wm.getDefaultDisplay();
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
            // Returning true from onDown lets the detector go on to deliver scroll and tap
            // callbacks for this gesture.
            return true;
        }

        /**
         * 滑动不能大于5的一定范围，否则可能触发其他交互事件
         */
        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            boolean consume = false;
            // Gestures work only in landscape and only when unlocked; otherwise false is returned.
            if (!locked && screenDirection != 0) {
                if (scrollMode == -1) {
                    // The mode is fixed by the first scroll event: mostly horizontal means seek,
                    // otherwise the touch-down side picks brightness or volume, and a touch
                    // exactly at mid-width picks none.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        scrollMode = SCROLL_SEEK;
                    } else if (downX < screenWidth / 2) {
                        scrollMode = SCROLL_BRIGHTNESS;
                    } else if (downX > screenWidth / 2) {
                        scrollMode = SCROLL_VOLUME;
                    }
                }
                // Each event is filtered on its own, so events with too much cross-axis movement
                // are dropped without ending the drag.
                if (scrollMode == SCROLL_SEEK && Math.abs(distanceY) < scrollSlop) {
                    seekOffset += distanceX;
                    showGestureHint();
                } else if (Math.abs(distanceX) < scrollSlop) {
                    // Brightness and volume also require the current finger to stay on the same
                    // half of the screen as the mode.
                    if (scrollMode == SCROLL_BRIGHTNESS && moveEvent.getX() < screenWidth / 2) {
                        adjustBrightness(distanceY / screenHeight);
                    } else if (scrollMode == SCROLL_VOLUME && moveEvent.getX() > screenWidth / 2) {
                        adjustVolume(distanceY);
                    }
                }
                // The base SimpleOnGestureListener returns false, so scrolls are reported as not
                // consumed.
                consume = super.onScroll(downEvent, moveEvent, distanceX, distanceY);
            }
            return consume;

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // While locked, a tap only shows or hides the locked-mode lock button and tells the
            // controller which.
            if (locked) {
                if (lockLayout1.getVisibility() == VISIBLE) {
                    handler.removeMessages(MSG_HIDE_LOCK);
                    lockLayout1.setVisibility(GONE);
                    if (controller != null) {
                        controller.onProgressToggle(false);
                    }
                } else {
                    lockLayout1.setVisibility(VISIBLE);
                    scheduleLockHide();
                    if (controller != null) {
                        controller.onProgressToggle(true);
                    }
                }
                return true;
            }
            // Zero translation means the bars are on screen, so a tap hides them; any other value
            // shows them.
            if (topLayout.getTranslationY() == 0) {
                hideControls();
            } else {
                showControls();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean handle = false;
            // Double taps are ignored while locked; otherwise they call the same listener methods
            // as the play button, without the prepared check.
            if (locked) {
                handle = false;
            } else {
                if (controller != null) {
                    if (playing) {
                        controller.onRetry();
                    } else {
                        controller.onRefresh();
                    }
                    handle = true;
                } else {
                    handle = super.onDoubleTap(event);
                }
            }
            return handle;
        }

    });

    /**
     * 顶部状态栏位移动画
     */
    private void animateTopBar() {
        // A new slide starts only when no slide is running; the direction is taken from the bar's
        // current translation, so each call toggles the bar between on screen and slid up by its
        // height.
        if (topAnimator == null || !topAnimator.isRunning()) {
            float fromY = 0;
            float toY = 0;
            if (topLayout.getTranslationY() == 0) {
                fromY = 0;
                toY = -topBarHeight;
            } else {
                fromY = -topBarHeight;
                toY = 0;
            }
            topAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", new float[]{fromY, toY});
            topAnimator.setDuration(200);
            topAnimator.start();
        }
    }

    /**
     * 底部状态栏位移动画
     */
    private void animateBottomBar() {
        // Same toggle as the top bar but slides down by the bottom bar's height, taking 200 ms.
        if (bottomAnimator == null || !bottomAnimator.isRunning()) {
            float fromY = 0;
            float toY = 0;
            if (bottomLayout.getTranslationY() == 0) {
                fromY = 0;
                toY = bottomBarHeight;
            } else {
                fromY = bottomBarHeight;
                toY = 0;
            }
            bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", new float[]{fromY, toY});
            bottomAnimator.setDuration(200);
            bottomAnimator.start();
        }
    }

    private void scheduleLockHide() {
        handler.removeMessages(MSG_HIDE_LOCK);
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, hideDelay);
    }

    /**
     * Because the bar animations toggle, this shows the bars only when they are currently hidden.
     * When locked, it only refreshes the lock icon and reports the progress as shown, leaving the
     * locked layout in place.
     */
    public void showControls() {
        cancelHideTimer();
        resetHideTimer();
        if (!locked) {
            lockLayout1.setVisibility(GONE);
            lockLayout.setVisibility(VISIBLE);
            ctrlIv.setVisibility(VISIBLE);
            animateTopBar();
            animateBottomBar();
            updateLockIcon();
            if (controller != null) {
                controller.onProgressToggle(true);
            }
        }
        updateLockIcon();
        if (controller != null) {
            controller.onProgressToggle(true);
        }
    }

    /**
     * Cancels the auto-hide timer first so a pending message does not toggle the bars back.
     */
    public void hideControls() {
        cancelHideTimer();
        ctrlIv.setVisibility(GONE);
        animateTopBar();
        animateBottomBar();
        if (controller != null) {
            controller.onProgressToggle(false);
        }
    }

    /**
     * Both timer methods check for null because release clears the handler.
     */
    public void resetHideTimer() {
        cancelHideTimer();
        if (handler != null)
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, hideDelay);
    }

    public void cancelHideTimer() {
        if (handler != null)
            handler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * Runs on the handler's thread, the one that built the view, when a delayed hide message
     * fires.
     */
    public void dispatchMessage(Message msg) {
        if (msg.what == MSG_HIDE_CONTROLS) {
            hideControls();
        } else if (msg.what == MSG_HIDE_DIALOG) {
            hideDialog();
        } else if (msg.what == MSG_HIDE_LOCK) {
            lockLayout1.setVisibility(GONE);
            if (controller != null) {
                controller.onProgressToggle(false);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep the view
     * alive; messages that arrive after the view is collected are dropped.
     */
    private static class ControllerHandler extends Handler {
        WeakReference<VideoControllerView> viewRef = null;

        public ControllerHandler(VideoControllerView view) {
            viewRef = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            }
        }
    }

    /**
     * Removes every pending message and nulls the handler, so the hide timers can no longer fire;
     * end() jumps any running bar animation to its final position.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (topAnimator != null) {
            topAnimator.end();
        }
        if (bottomAnimator != null) {
            bottomAnimator.end();
        }
    }

}
