/*
 * Horizontal bar of four tabs whose view ids are listed in TAB_IDS, with the array index serving
 * as the tab position. Taps come back through a debounced listener to onClick, which finds the
 * index by id, marks that tab selected and then tells the listener. setFocusPosition alone changes
 * the selection without a callback.
 */
package com.dorrira.app.lib_common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;

/**
 * 底部导航栏: four tabs, 首页 / 比赛 / 发现 / 我的 (positions 0 to 3).
 */
public class NavigateBar extends LinearLayout implements ClickCallback {

    /**
     * The order here fixes the positions: moving an id changes which index the listener receives
     * for that tab.
     */
    private static final int[] TAB_IDS = {R.id.navigate_home_tv, R.id.navigate_match_tv,
            R.id.navigate_discover_tv, R.id.navigate_mine_tv};

    /**
     * Filled in initView in the same order as TAB_IDS, so tabs[i] is the view whose id is
     * TAB_IDS[i].
     */
    private final View[] tabs = new View[TAB_IDS.length];

    private OnNavigateListener listener = null;

    public NavigateBar(Context context) {
        super(context);
        initView(context);
    }

    public NavigateBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigateBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.lib_layout_navigate_bar, this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new DebouncedClickListener(this));
        }
    }

    /**
     * 设置选中的tab; only the look changes, the listener is not called.
     */
    public void setFocusPosition(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Out-of-range positions such as -1 leave every tab unselected and throw nothing.
            tabs[i].setSelected(i == position);
        }
    }

    public void setOnNavigateListener(OnNavigateListener listener) {
        this.listener = listener;
    }

    /**
     * A tapped tab is focused, then reported, even when it was already the focused one.
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                setFocusPosition(i);
                if (listener != null) {
                    listener.onTabSelected(i);
                }
                return;
            }
        }
    }

    public interface OnNavigateListener {
        void onTabSelected(int position);
    }
}
