/*
 * Builds a side settings dialog, pinned to the top-right of the screen, where the user can toggle
 * low latency, set brightness and volume with two seek bars, and pick a video route from a
 * two-column grid. The constructor inflates and binds the layout, configures the window, then
 * attaches listeners and the route adapter, so every bound view exists before any listener touches
 * it. Each user action goes to the ChatActionListener passed in: the switch calls onSwitchChanged,
 * brightness calls onTabSelected, volume calls onPageChanged, and a route click calls
 * onTextChanged with that route's url. updateProgress fills both seek bars and then shows the
 * dialog.
 */
package com.dorrira.app.module_live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.SwitchButton;
import com.dorrira.app.lib_common.widgets.ijkplayer.PlayerOptions;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.R2;
import com.dorrira.app.module_live.adapter.RouteAdapter;
import com.dorrira.app.module_live.bean.RouteInfo;
import com.dorrira.app.module_live.listener.ChatActionListener;
import com.dorrira.app.module_live.listener.RouteClickListener;

import java.util.ArrayList;

/**
 * 侧边设置弹窗
 */

public class LiveSetupDialog implements RouteClickListener {

    private Context context = null;
    private Dialog dialog = null;

    /**
     * Position of the clicked route. It reaches the adapter only through refreshAdapter, which
     * runs after a click, so the adapter is never given the initial 0 here.
     */
    private int selectedIndex = 0; //选中的视频索引

    //视频路由
    private ArrayList<RouteInfo> routes = null;
    private RouteAdapter adapter = null;

    /**
     * May be null; every callback checks it before forwarding.
     */
    private ChatActionListener listener = null;

    @BindView(R2.id.root_layout)
    LinearLayout rootLayout;

    @BindView(R2.id.switch_btn)
    SwitchButton switchBtn; //低延迟切换开关
    @BindView(R2.id.bright_sb)
    SeekBar brightSb; //屏幕亮度
    @BindView(R2.id.bright_tv)
    TextView brightTv;
    @BindView(R2.id.voice_sb)
    SeekBar voiceSb; //声音大小
    @BindView(R2.id.voice_tv)
    TextView voiceTv;
    @BindView(R2.id.recyler_view)
    DefRecylerView recylerView;

    /**
     * The whole window is built here, so the dialog exists after construction but stays hidden
     * until updateProgress shows it.
     */
    public LiveSetupDialog(Context context, ChatActionListener listener, ArrayList<RouteInfo> routes) {
        this.context = context;
        this.listener = listener;
        this.routes = routes;

        initWindow();
    }

    private void initWindow() {

        // ButterKnife.bind must run before any bound field below is used, or those fields are
        // still null.
        View view = LayoutInflater.from(context).inflate(R.layout.module_live_dialog_live_setup, null);
        ButterKnife.bind(this, view);

        // Starts from the live_setup_height dimension but is applied as the window width at the
        // end of this method.
        int w = AppUtils.getDimensionPixels(R.dimen.live_setup_height);

        //判断手机是否存在底部导航栏
        if (ScreenSupport.checkDeviceHasNavigationBar(context)){
            // Extra right and bottom padding keeps the content clear of the navigation bar; w then
            // becomes live_setup_height + dimen_size_50.
            rootLayout.setPadding(AppUtils.getDimensionPixels(R.dimen.dimen_size_20),
                    AppUtils.getDimensionPixels(R.dimen.dimen_size_70),
                    AppUtils.getDimensionPixels(R.dimen.dimen_size_50),
                    AppUtils.getDimensionPixels(R.dimen.dimen_size_40));

            //有导航栏时加宽弹窗
            w += AppUtils.getDimensionPixels(R.dimen.dimen_size_50);
        }

        //初始化低延迟状态
        PlayerOptions options = new PlayerOptions(context);
        // The switch starts from the low-latency value that PlayerOptions reports.
        switchBtn.setState(options.isLowLatency());

        dialog = new Dialog(context, R.style.DialogLiveSetupStyle);

        //设置全屏
        if (Build.VERSION.SDK_INT < 19) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // The layout is first set to full screen and only the width is replaced by w below, so the
        // panel keeps full height; TOP|RIGHT pins it to the right edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = w;

        dialog.getWindow().setAttributes(layoutParams);

        // Must run after the dialog is created, because initListeners registers a dismiss listener
        // on it.
        initListeners();
        initRecycler();
    }

    private void initListeners() {
        switchBtn.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.onSwitchChanged(true);
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onSwitchChanged(false);
                }
            }
        });

        brightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // The progress is shown as a percentage label, so progress 40 reads "40%". This
                // also fires when updateProgress sets the value in code.
                brightTv.setText(i + "%");

                if (listener != null) {
                    listener.onTabSelected(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        voiceSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Same pattern as brightness, but forwarded through onPageChanged.
                voiceTv.setText(i + "%");

                if (listener != null) {
                    listener.onPageChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    private void initRecycler(){
        // Two columns laid out vertically, so routes fill the grid row by row.
        GridLayoutManager laoutManager = new GridLayoutManager(context, 2);
        laoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recylerView.setLayoutManager(laoutManager);

        adapter = new RouteAdapter(context, this, routes);
        recylerView.setAdapter(adapter);
    }

    private void refreshAdapter(){
        // notifyDataSetChanged rebinds every row, so both the old and the new selection redraw.
        adapter.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Setting a different progress triggers onProgressChanged, which echoes the values back to the
     * listener. The isShowing check stops repeated calls from showing the dialog twice.
     */
    public void updateProgress(int bright, int voice){
        brightSb.setProgress(bright);
        voiceSb.setProgress(voice);
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void onRouteClick(RouteInfo routeInfo, int position) {

        // The highlight is refreshed before the listener gets the url, so the grid updates even
        // when the listener is null.
        selectedIndex = position;
        refreshAdapter();

        if (listener != null){
            listener.onTextChanged(routeInfo.url);
        }
    }
}
