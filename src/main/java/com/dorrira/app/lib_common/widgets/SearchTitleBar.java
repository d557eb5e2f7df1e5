/*
 * General title bar inflated from one layout, with its child views bound in initView before any
 * listener is attached. Three tap areas, the left button, the search box and the right button,
 * each route through a debounced listener to onClick, which forwards by id to the
 * OnSearchTitleBarListener. The show and hide methods only toggle visibility and work one way:
 * nothing here brings back the app name, the search box or the right icon once it is replaced or
 * hidden.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.R2;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ScreenSupport;

/**
 * 带搜索框的标题栏
 * <p>
 * Left button, app name or title, search box and a right button that can show a calendar month
 * instead of its icon.
 */
public class SearchTitleBar extends RelativeLayout implements ClickCallback {

    /**
     * The bound fields are package-private because ButterKnife's generated binding assigns them
     * directly and cannot reach private fields.
     */
    @BindView(R2.id.search_title_bar_title_tv)
    TextView titleTv;
    @BindView(R2.id.leftLayout)
    RelativeLayout leftLayout;
    @BindView(R2.id.leftIv)
    ImageView leftIv;
    @BindView(R2.id.app_name_tv)
    TextView appNameTv;
    @BindView(R2.id.search_title_bar_right_layout)
    RelativeLayout rightLayout;
    @BindView(R2.id.calendar_layout)
    RelativeLayout calendarLayout;
    @BindView(R2.id.calendar_tv)
    TextView calendarTv;
    @BindView(R2.id.search_title_bar_right_iv)
    ImageView rightIV;
    @BindView(R2.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R2.id.search_iv)
    ImageView searchIv;
    @BindView(R2.id.search_edit)
    TextView searchEt;
    @BindView(R2.id.divide_view)
    View divideView;

    private OnSearchTitleBarListener listener = null;

    public SearchTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_layout_search_title_bar, this);
        // Binding has to come before the listener setup below, since the fields are null until
        // then.
        ButterKnife.bind(this, view);

        // The bar reaches under the transparent status bar and pads its content below it.
        ScreenSupport.statusBarSupport(context, (RelativeLayout) findViewById(R.id.search_title_bar_root_layout));

        // The listeners sit on the enclosing layouts, so a tap anywhere inside a layout, icon
        // included, counts for that area.
        leftLayout.setOnClickListener(new DebouncedClickListener(this));
        searchLayout.setOnClickListener(new DebouncedClickListener(this));
        rightLayout.setOnClickListener(new DebouncedClickListener(this));
    }

    /**
     * 设置左侧图标
     */
    public void setLeftIcon(int resId) {
        // Setting an icon also makes the left area visible, whatever its visibility was before.
        leftLayout.setVisibility(View.VISIBLE);
        leftIv.setImageResource(resId);
    }

    /**
     * 设置标题; the title takes the place of the app name.
     */
    public void setTitle(String title) {
        appNameTv.setVisibility(View.GONE);
        // After this the app name stays hidden; later calls only change the title text.
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    /**
     * 隐藏搜索框
     */
    public void hideSearch() {
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * 显示日历; it takes the place of the right icon, and taps still go to onRightClick.
     */
    public void showCalendar() {
        rightIV.setVisibility(View.GONE);
        // Only the visibility changes here; the calendar shows whatever setCalendarText last set,
        // whether that call came before or after this one.
        calendarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置日历文字
     */
    public void setCalendarText(String text) {
        calendarTv.setText(text);
    }

    public void setOnSearchTitleBarListener(OnSearchTitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // The view passed in is the layout each listener was set on, so the ids compared are the
        // layouts' ids, not the icons'.
        if (view.getId() == R.id.leftLayout) {
            listener.onLeftClick();
        } else if (view.getId() == R.id.search_layout) {
            listener.onSearchClick();
        } else if (view.getId() == R.id.search_title_bar_right_layout) {
            listener.onRightClick();
        }
    }

    public interface OnSearchTitleBarListener {
        void onLeftClick();

        void onSearchClick();

        void onRightClick();
    }
}
