/*
 * Home title bar built from an inflated layout: two text tabs and a search area each send taps
 * through a debounced listener to this view's onClick, which forwards them to one
 * OnSearchTitleBarListener. Hiding a tab finds it by its current label, so setTabTextOrder decides
 * which view hideHeadline and hideAnalyse affect. Selection is only a visual state set by
 * selectTab; taps never change it.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ScreenSupport;

/**
 * 首页标题栏: two tabs, 头条 (headline) and 分析 (analyse), above a search box.
 * <p>
 * The tabs stand for pager pages 0 and 1: a tap on the left tab reports onHeadlineClick and a tap
 * on the right one onAnalyseClick. setTabTextOrder only decides which text each tab shows.
 */
public class HomeSearchTitleBar extends RelativeLayout implements ClickCallback {

    /**
     * The labels double as lookup keys: tabWithText matches them against the text the tabs
     * currently show.
     */
    private static final String HEADLINE = "头条";
    private static final String ANALYSE = "分析";

    private TextView leftTabTv;
    private TextView rightTabTv;
    private TextView hintTv;

    private OnSearchTitleBarListener listener = null;

    public HomeSearchTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public HomeSearchTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSearchTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lib_layout_home_search_title_bar, this);
        leftTabTv = findViewById(R.id.home_title_bar_left_tab_tv);
        rightTabTv = findViewById(R.id.home_title_bar_right_tab_tv);
        hintTv = findViewById(R.id.home_title_bar_hint_tv);

        // The bar reaches under the transparent status bar and pads its content below it.
        ScreenSupport.statusBarSupport(context, (RelativeLayout) findViewById(R.id.home_title_bar_root_layout));

        // All three views share this view as their click handler, each wrapped in its own
        // DebouncedClickListener, and onClick tells them apart by id.
        leftTabTv.setOnClickListener(new DebouncedClickListener(this));
        rightTabTv.setOnClickListener(new DebouncedClickListener(this));
        findViewById(R.id.home_title_bar_search_layout).setOnClickListener(new DebouncedClickListener(this));

        // Defaults: 头条 on the left, and the left tab selected.
        setTabTextOrder(true);
        selectTab(0);
    }

    /**
     * 设置tab文字顺序
     *
     * @param headlineFirst true: 头条 on the left; false: 分析 on the left
     */
    public void setTabTextOrder(boolean headlineFirst) {
        leftTabTv.setText(headlineFirst ? HEADLINE : ANALYSE);
        rightTabTv.setText(headlineFirst ? ANALYSE : HEADLINE);
    }

    /**
     * 隐藏“头条”tab
     */
    public void hideHeadline() {
        // After setTabTextOrder(false) this hides the right tab, because the label is looked up on
        // every call.
        tabWithText(HEADLINE).setVisibility(View.GONE);
    }

    /**
     * 隐藏“分析”tab
     */
    public void hideAnalyse() {
        tabWithText(ANALYSE).setVisibility(View.GONE);
    }

    private TextView tabWithText(String text) {
        // Only the left tab's text is compared; when it does not match, the right tab is returned
        // without checking its text.
        return text.contentEquals(leftTabTv.getText()) ? leftTabTv : rightTabTv;
    }

    /**
     * 选中tab: 0 is the left tab, 1 the right one.
     */
    public void selectTab(int position) {
        // Any position other than 0 or 1 leaves both tabs unselected.
        leftTabTv.setSelected(position == 0);
        rightTabTv.setSelected(position == 1);
    }

    /**
     * 设置搜索提示文字
     */
    public void setHint(String hint) {
        hintTv.setText(hint);
    }

    public void setOnSearchTitleBarListener(OnSearchTitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.home_title_bar_left_tab_tv) {
            listener.onHeadlineClick();
        } else if (view.getId() == R.id.home_title_bar_right_tab_tv) {
            listener.onAnalyseClick();
        } else if (view.getId() == R.id.home_title_bar_search_layout) {
            listener.onSearchClick();
        }
    }

    public interface OnSearchTitleBarListener {
        void onSearchClick();

        void onHeadlineClick();

        void onAnalyseClick();
    }
}
