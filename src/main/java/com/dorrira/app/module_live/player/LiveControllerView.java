/*
 * Overlay control layer for a live player that inflates a top bar, a bottom bar, two lock buttons
 * and a full-area gesture view, and forwards user actions to a ChatActionListener. Touches on the
 * gesture view go through a GestureDetector. A vertical drag on the left half changes window
 * brightness and on the right half the music stream volume, a single tap toggles the bars (or the
 * floating lock button while locked), and a double tap calls the listener. A Handler holding only
 * a weak reference posts delayed messages that hide the bars, the brightness/volume indicator and
 * the floating lock button. setAudioManager must run before any volume gesture, setVolume or setup
 * dialog, since those read audioManager and maxVolume.
 */
package com.dorrira.app.module_live.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.KeyboardUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.bean.RouteInfo;
import com.dorrira.app.module_live.listener.ChatActionListener;
import com.dorrira.app.module_live.dialog.LiveSetupDialog;
import com.dorrira.app.module_live.manager.ChatSocketManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Live播放器控制层view
 *
 */
public class LiveControllerView extends RelativeLayout implements View.OnTouchListener, ClickCallback {
    /**
     * Message codes posted to the handler and dispatched in onHandlerMessage; each needs a
     * distinct value so removeMessages cancels only its own kind.
     */
    private final int MSG_HIDE_CONTROLS = 0x0101;
    private final int MSG_HIDE_DIALOG = 0x0102;
    private final int MSG_HIDE_LOCK = 0x0103;
    /**
     * 3000 ms, used both for hiding the floating lock button and, through scheduleHideControls,
     * for auto-hiding the bars.
     */
    private final long lockHideDelay = 3000;
    /**
     * Each new brightness or volume step removes the pending hide and reposts it, so the indicator
     * stays up while the finger keeps dragging and goes 1000 ms after the last step.
     */
    private final long dialogHideDelay = 1000;

    private Activity activity = null;
    private ChatActionListener controller = null;
    private AudioManager audioManager;
    /**
     * Set only in setAudioManager and stays 0 until then; showDialogProgress, setVolume and
     * showSetupDialog scale by it.
     */
    private int maxVolume;
    private final int stepSmall = 5;
    /**
     * Minimum per-event vertical drag, in pixels, that adjustVolume turns into one volume step.
     */
    private final int stepLarge = 10;

    private final int GESTURE_BRIGHTNESS = 0;
    private final int GESTURE_VOLUME = 1;
    /**
     * -1 means no side chosen yet; the first scroll of a gesture fixes it and onTouch resets it on
     * ACTION_UP.
     */
    private int gestureType = -1;
    private boolean playing = false;
    /**
     * Read only by the play/pause button, to pick between onLoadMore and onRefresh when not
     * playing.
     */
    private boolean prepared = false;
    private boolean locked = false;

    private MessageHandler handler = null;
    private ObjectAnimator refreshAnimator = null;
    private ObjectAnimator topAnimator = null;
    private ObjectAnimator bottomAnimator = null;

    /**
     * Slide distances for the bars; must match their laid-out heights so a hidden bar ends fully
     * off screen.
     */
    private int topHeight = 0;
    private int bottomHeight = 0;
    /**
     * Filled lazily on the first onDown and then kept.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    private boolean barrageOn = true;
    private ArrayList<RouteInfo> routeList = null;

    /**
     * Built once on first use and reused, so it keeps the controller and route list it was built
     * with.
     */
    private LiveSetupDialog setupDialog = null;
    private boolean keyboardShown = false;

    public LiveControllerView(Context context) {
        super(context);
        init(context);
    }

    public LiveControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setiController(ChatActionListener controller) {
        this.controller = controller;
    }

    public void setRouteList(ArrayList<RouteInfo> list) {
        routeList = list;
    }

    /**
     * Acts only on a change. While the keyboard is up the auto-hide is cancelled so the bars stay
     * while typing; when it closes the 3 s timer starts again.
     */
    public void setKeyboardShow(boolean shown) {
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (keyboardShown) {
                cancelHideControls();
            } else {
                scheduleHideControls();
            }
        }
    }

    public void setPlaying(boolean flag) {
        playing = flag;
        updatePlayIcon();
    }

    public void setPrepare(boolean flag) {
        prepared = flag;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isLocked() {
        return locked;
    }

    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.back_layout)
    RelativeLayout backLayout;
    @BindView(R.id.setup_layout)
    RelativeLayout setupLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.ctrl_layout)
    RelativeLayout ctrlLayout;
    @BindView(R.id.ctrl_iv)
    ImageView ctrlIv;
    @BindView(R.id.refresh_layout)
    RelativeLayout refreshLayout;
    @BindView(R.id.refresh_iv)
    ImageView refreshIv;
    @BindView(R.id.barrage_layout)
    RelativeLayout barrageLayout;
    @BindView(R.id.barrage_ctrl_iv)
    ImageView barrageCtrlIv;
    @BindView(R.id.barrage_et)
    EditText barrageEt;

    @BindView(R.id.gesture_view)
    View gestureView;
    @BindView(R.id.progress_tv)
    TextView progressTv;
    @BindView(R.id.dialog_layout)
    LinearLayout dialogLayout;
    @BindView(R.id.type_iv)
    ImageView typeIv;
    @BindView(R.id.lock_layout)
    RelativeLayout lockLayout;
    @BindView(R.id.lock_iv)
    ImageView lockIv;
    @BindView(R.id.lock_layout1)
    RelativeLayout lockLayout1;

    private void init(Context context) {
        // The context must be an Activity or this cast throws; the activity's window is used for
        // brightness and screen size.
        activity = (Activity) context;
        // Created before anything can schedule a hide message; scheduleHideControls and
        // cancelHideControls skip a null handler.
        handler = new MessageHandler(this);

        View rootView = LayoutInflater.from(context).inflate(R.layout.module_live_layout_player_controller_view, this);
        // Views are bound here, so no @BindView field may be touched before this line.
        ButterKnife.bind(this, rootView);

        DevShapeUtils.shape(0).setCornerRadius(50.0F).setSolidColor("#FFFFFFFF").applyTo(barrageEt);

        bottomHeight = AppUtils.getDimensionPixels(R.dimen.dimen_size_50);
        // From KITKAT on, the top bar is 75 dp tall with 25 dp of top padding; below it, 50 dp
        // with none. topHeight follows the chosen height because animateTopLayout slides the bar
        // by exactly that much.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topHeight = AppUtils.getDimensionPixels(R.dimen.dimen_size_75);
            topLayout.getLayoutParams().height = topHeight;
            topLayout.setPadding(0, AppUtils.getDimensionPixels(R.dimen.dimen_size_25), 0, 0);
        } else {
            topHeight = AppUtils.getDimensionPixels(R.dimen.dimen_size_50);
            topLayout.getLayoutParams().height = topHeight;

            topLayout.setPadding(0, 0, 0, 0);
        }

        // Only the gesture view gets raw touches; each button goes through a
        // DebouncedClickListener that calls back into onClick.
        gestureView.setOnTouchListener(this);
        backLayout.setOnClickListener(new DebouncedClickListener(this));
        setupLayout.setOnClickListener(new DebouncedClickListener(this));
        ctrlLayout.setOnClickListener(new DebouncedClickListener(this));
        refreshLayout.setOnClickListener(new DebouncedClickListener(this));
        barrageLayout.setOnClickListener(new DebouncedClickListener(this));
        lockLayout.setOnClickListener(new DebouncedClickListener(this));
        lockLayout1.setOnClickListener(new DebouncedClickListener(this));

        //限制输入字数
        barrageEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        byte[] bytes = str.getBytes("utf-8");
                        if (bytes.length > 40) {
                            barrageEt.setText(str.substring(0, str.length() - 1));
                            // setText puts the cursor back at the start, so it is moved to the end
                            // again.
                            barrageEt.setSelection(barrageEt.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        barrageEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter sends; an empty field shows a toast and returns
                // false, and a sent message hides the keyboard and clears the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //发送聊天消息
                    String msg = barrageEt.getText().toString();
                    if (TextUtils.isEmpty(msg)) {
                        DialogUtils.showToast("文字不能为空！");
                    } else {
                        ChatSocketManager.getInstance().sendMessage(msg);
                        KeyboardUtils.hideKeyboard(barrageEt);
                        barrageEt.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * While playing the play_small image is shown, otherwise pause_small.
     */
    private void updatePlayIcon() {
        if (playing) {
            ctrlIv.setImageResource(R.drawable.module_live_player_play_small);
        } else {
            ctrlIv.setImageResource(R.drawable.module_live_player_pause_small);
        }
    }

    /**
     * Shows the current brightness or volume as a percentage after an adjustment. Brightness 0.37
     * reads 37%; volume 7 of a 15 maximum reads 7*100/15 = 46% by integer division.
     */
    private void showDialogProgress() {
        handler.removeMessages(MSG_HIDE_DIALOG);

        if (dialogLayout.getVisibility() == View.GONE) {
            dialogLayout.setVisibility(View.VISIBLE);
        }
        if (gestureType == GESTURE_BRIGHTNESS) {
            typeIv.setImageResource(R.drawable.module_live_brightness);

            Window mWindow = activity.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            float mBrightness = lp.screenBrightness;
            // adjustBrightness has already written a value in 0.01..1 here, so the window
            // brightness is not the unset -1.
            progressTv.setText((int) (mBrightness * 100) + "%" );
        } else if (gestureType == GESTURE_VOLUME) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                typeIv.setImageResource(R.drawable.module_live_voice_silence);
            } else {
                typeIv.setImageResource(R.drawable.module_live_voice_loudly);
            }
            progressTv.setText((currentVolume * 100 / maxVolume) + "%");
        }

        handler.sendEmptyMessageDelayed(MSG_HIDE_DIALOG, dialogHideDelay);
    }

    private void hideDialog() {
        dialogLayout.setVisibility(GONE);
    }

    /**
     * Locking also makes the lock image visible; unlocking only swaps the image.
     */
    private void updateLockIcon() {
        if (locked) {
            lockIv.setVisibility(View.VISIBLE);
            lockIv.setImageResource(R.drawable.module_live_player_lock);
        } else {
            lockIv.setImageResource(R.drawable.module_live_player_unlock);
        }
    }

    private void updateBarrageIcon() {
        if (barrageOn) {
            barrageCtrlIv.setImageResource(R.drawable.module_live_barrage_on);
        } else {
            barrageCtrlIv.setImageResource(R.drawable.module_live_barrage_off);
        }
    }

    /**
     * Built while fields are initialised, after super() and before init(); its callbacks read
     * views and activity only when touch events arrive, by then init has run.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to deliver scroll and tap events
            // for this gesture.
            touchDownX = e.getX();
            if (screenWidth == 0 || screenHeight == 0) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (locked) {
                return false;
            }
            // The side is chosen once per gesture from the down position. With a width of 1080, a
            // down at x=300 picks brightness, x=800 volume, and exactly x=540 picks neither, so
            // that gesture adjusts nothing.
            if (gestureType == -1) {
                if (touchDownX < screenWidth / 2) {
                    gestureType = GESTURE_BRIGHTNESS;
                } else if (touchDownX > screenWidth / 2) {
                    gestureType = GESTURE_VOLUME;
                }
            }

            // Only steps with under 5 px of horizontal movement count, and only while the finger
            // is still on the chosen half. distanceY is positive when moving up, so an upward drag
            // raises the value; brightness gets it as a fraction of the height, e.g. 20 px on 1920
            // is about +0.0104.
            if (Math.abs(distanceX) < 5) {
                if (gestureType == GESTURE_BRIGHTNESS && e2.getX() < screenWidth / 2) {
                    adjustBrightness(distanceY / screenHeight);
                } else if (gestureType == GESTURE_VOLUME && e2.getX() > screenWidth / 2) {
                    adjustVolume(distanceY);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        private float touchDownX = 0;

        // Order of priority: an open keyboard is closed first, then the locked state toggles only
        // the floating lock button, otherwise the bars toggle.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (keyboardShown) {
                KeyboardUtils.hideKeyboard(barrageEt);
                return true;
            }

            if (locked) {
                if (lockLayout1.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(MSG_HIDE_LOCK);
                    lockLayout1.setVisibility(View.GONE);
                    if (controller != null) {
                        controller.onToggle(false);
                    }
                } else {
                    lockLayout1.setVisibility(View.VISIBLE);
                    scheduleHideLock();
                    if (controller != null) {
                        controller.onToggle(true);
                    }
                }
            } else {
                // A top bar offset of 0 is taken to mean the bars are shown.
                if (topLayout.getTranslationY() == 0) {
                    hideControls();
                } else {
                    showControls();
                }
            }
            return true;
        }

        // Ignored while locked. Unlike the play button, prepared is not checked: playing calls
        // onRefresh, anything else onLoadMore.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (locked) {
                return false;
            }

            if (controller != null) {
                if (playing) {
                    controller.onRefresh();
                } else {
                    controller.onLoadMore();
                }
                return true;
            }
            return super.onDoubleTap(e);
        }
    });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.gesture_view) {
            // Resetting on ACTION_UP, before the event reaches the detector, lets the next gesture
            // choose its side afresh.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                gestureType = -1;
            }
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any button press restarts the 3 s auto-hide.
        scheduleHideControls();
        if (v.getId() == R.id.back_layout) {
            if (controller != null) {
                controller.onInputClick();
            }
        } else if (v.getId() == R.id.setup_layout) {
            showSetupDialog();
        } else if (v.getId() == R.id.ctrl_layout) {
            if (controller != null) {
                //播放
                if (playing) {
                    controller.onRefresh();
                } else if (prepared) {
                    controller.onLoadMore();
                } else {
                    //重新加载流
                    controller.onRefresh();
                }
            }
        } else if (v.getId() == R.id.lock_layout || v.getId() == R.id.lock_layout1) {
            // Locking swaps the bar lock button for the floating one, times that one out, stops
            // the bar auto-hide and runs both slide animations, which flip from the current
            // offset, so the bars slide out only if they were showing. Unlocking goes through
            // showControls.
            locked = !locked;
            if (locked) {
                lockLayout.setVisibility(View.GONE);
                lockLayout1.setVisibility(View.VISIBLE);

                scheduleHideLock();
                cancelHideControls();
                animateTopLayout();
                animateBottomLayout();

                if (controller != null) {
                    controller.onToggle(true);
                }
            } else {
                showControls();
            }
            updateLockIcon();
        } else if (v.getId() == R.id.refresh_layout) {
            if (controller != null) {
                controller.onRefresh();
            }
        } else if (v.getId() == R.id.barrage_layout) {
            // The listener gets true when the barrage has just been turned off.
            barrageOn = !barrageOn;
            if (controller != null) {
                controller.onVisibilityChanged(!barrageOn);
            }
            updateBarrageIcon();
        }
    }

    /**
     * 调节音量
     */
    private void adjustVolume(float percent) {
        // The parameter receives raw vertical scroll pixels from onScroll. A step of at least
        // stepLarge (10) px moves the volume one unit in its direction; smaller steps leave it
        // unchanged but still set it and refresh the indicator. E.g. 12 moves up one, -15 down
        // one, 4 nothing; the result is clamped to 0..maxVolume, and flag 0 asks for no system
        // volume UI.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (Math.abs(percent) >= stepLarge) {
            if (percent > 0) {
                currentVolume += 1;
            } else {
                currentVolume -= 1;
            }
        }

        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        } else if (currentVolume < 0) {
            currentVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        showDialogProgress();
    }

    /**
     * 调节亮度
     */
    private void adjustBrightness(float percent) {
        // Starts from currentBrightness, which falls back to the system value while the window has
        // none, then adds the fraction and clamps to 0.01..1. E.g. 0.50 + 0.0104 gives 0.5104; 1.0
        // + 0.02 is clamped to 1.
        Window mWindow = activity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        float mBrightness = currentBrightness();
        mBrightness += percent;

        LogUtils.logDebug("mBrightness:" + mBrightness + ",percent:" + percent);

        lp.screenBrightness = mBrightness;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(lp);

        showDialogProgress();
    }

    /**
     * Maps 0..100 to 0..1 with no clamp, e.g. 50 gives 0.5.
     */
    public void setBrightness(int percent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = percent * 1.0F / 100.0F;
        activity.getWindow().setAttributes(lp);
    }

    public void setVolume(int percent) {
        // Truncates toward zero: 60% of 15 is 9, 33% of 15 (4.95) is 4.
        int volume = (int) (percent * 1.0F * (maxVolume) / 100.0F);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Stopping first also restarts the bar auto-hide. The animator is built once and each start
     * turns the icon 360 degrees over 2000 ms.
     */
    public void startRefreshAnimation() {
        stopRefreshAnimation();

        if (refreshAnimator == null) {
            refreshAnimator = ObjectAnimator.ofFloat(refreshIv, "rotation", 0f, 360f);
            refreshAnimator.setDuration(2000);
            refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        refreshAnimator.start();
    }

    public void stopRefreshAnimation() {
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            // end() jumps the icon to its final angle rather than leaving it mid-turn.
            refreshAnimator.end();
        }
        //隐藏上下面板
        scheduleHideControls();
    }

    /**
     * A call while the previous slide is still running is dropped. Otherwise the direction comes
     * from the current offset: at 0 the bar slides up by topHeight, anywhere else it slides back
     * to 0, over 200 ms.
     */
    private void animateTopLayout() {
        if (topAnimator == null || !topAnimator.isRunning()) {
            float start = 0, end = 0;
            if (topLayout.getTranslationY() == 0) {
                start = 0;
                end = -topHeight;
            } else {
                start = -topHeight;
                end = 0;
            }
            topAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", start, end);
            topAnimator.setDuration(200);
            topAnimator.start();
        }
    }

    /**
     * Same toggle as the top bar, but sliding downward by bottomHeight.
     */
    private void animateBottomLayout() {
        if (bottomAnimator == null || !bottomAnimator.isRunning()) {
            float start = 0, end = 0;
            if (bottomLayout.getTranslationY() == 0) {
                start = 0;
                end = bottomHeight;
            } else {
                start = bottomHeight;
                end = 0;
            }
            bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", start, end);
            bottomAnimator.setDuration(200);
            bottomAnimator.start();
        }
    }

    private void scheduleHideLock() {
        handler.removeMessages(MSG_HIDE_LOCK);
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, lockHideDelay);
    }

    /**
     * Restarts the 3 s auto-hide. When not locked it swaps back to the bar lock button and flips
     * both bars from their current offsets, so it brings them in when they are hidden.
     */
    public void showControls() {
        cancelHideControls();
        scheduleHideControls();

        if (!locked) {
            lockLayout1.setVisibility(View.GONE);
            lockLayout.setVisibility(View.VISIBLE);

            animateTopLayout();
            animateBottomLayout();
            updateLockIcon();

            if (controller != null) {
                controller.onToggle(true);
            }
        }
        updateLockIcon();

        if (controller != null) {
            controller.onToggle(true);
        }
    }

    public void hideControls() {
        // Hides whichever bar is shown; called from a tap only while the top bar is at offset 0, or
        // from the auto-hide message.
        cancelHideControls();
        // Checking the offset first matters because the animate methods toggle; calling them on a
        // hidden bar would slide it back in.
        if (topLayout.getTranslationY() == 0) {
            animateTopLayout();
        }
        if (bottomLayout.getTranslationY() == 0) {
            animateBottomLayout();
        }

        if (controller != null) {
            controller.onToggle(false);
        }
    }

    public void scheduleHideControls() {
        cancelHideControls();
        // Reuses lockHideDelay, so the bars hide 3 s after the last reset. After release the
        // handler is null and this does nothing.
        if (handler != null)
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, lockHideDelay);
    }

    public void cancelHideControls() {
        if (handler != null)
            handler.removeMessages(MSG_HIDE_CONTROLS);
    }

    /**
     * The window's brightness on 0..1. Before the window has its own value (-1), the system
     * brightness.
     */
    private float currentBrightness() {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        return brightness >= 0 ? brightness : ScreenSupport.getSystemBrightness(activity);
    }

    /**
     * Reads brightness and volume as whole percentages before hiding the bars, e.g. 0.42 gives 42
     * and 9 of 15 gives 60, then passes them to the dialog.
     */
    private void showSetupDialog() {
        if (setupDialog == null) {
            setupDialog = new LiveSetupDialog(activity, controller, routeList);
        }
        int brightness = (int) (currentBrightness() * 100);
        int volume = (int) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0F * 100.0F / maxVolume);
        hideControls();
        setupDialog.updateProgress(brightness, volume);
    }

    /**
     * Static with a weak reference, so delayed messages still queued do not keep the view alive;
     * once the view is collected they are dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<LiveControllerView> viewRef = null;

        public MessageHandler(LiveControllerView view) {
            viewRef = new WeakReference<LiveControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null) {
                LiveControllerView view = viewRef.get();
                if (view != null) {
                    view.onHandlerMessage(msg);
                }
            }
        }
    }

    /**
     * MSG_HIDE_LOCK hides only the floating lock button and tells the listener the controls are
     * hidden; the locked state itself stays.
     */
    public void onHandlerMessage(Message msg) {
        if (msg.what == MSG_HIDE_CONTROLS) {
            hideControls();
        } else if (msg.what == MSG_HIDE_DIALOG) {
            hideDialog();
        } else if (msg.what == MSG_HIDE_LOCK) {
            lockLayout1.setVisibility(View.GONE);
            if (controller != null) {
                controller.onToggle(false);
            }
        }
    }

    /**
     * Drops every pending message and nulls the handler, then ends any animator so it snaps to its
     * final value instead of running on.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (refreshAnimator != null) {
            refreshAnimator.end();
        }
        if (topAnimator != null) {
            topAnimator.end();
        }
        if (bottomAnimator != null) {
            bottomAnimator.end();
        }
    }
}
