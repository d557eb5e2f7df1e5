/*
 * Base fragment that builds its view once and keeps it for the fragment's lifetime, so a fragment
 * whose view is destroyed and recreated gets the same view object back. onAttach stores the host
 * as an Activity, onCreateView supplies the kept or newly inflated view, and onViewCreated does
 * the one-time setup on it. Subclasses supply the layout id and initView, and may override
 * loadData.
 */
package com.dorrira.app.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: inflates getLayoutId(), binds views, then runs initView and loadData.
 */
public abstract class BaseFragment extends Fragment {

    public Activity mActivity;

    private Unbinder unbinder = null;

    /**
     * The page's view, kept while a state pager takes the fragment off and hands the same object back,
     * so a returning page shows the list it loaded.
     */
    private View rootView = null;

    /**
     * 获取布局文件ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化UI
     */
    public abstract void initView(View rootView);

    /**
     * 加载数据
     */
    public void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binder doubles as a done flag, so binding, initView and loadData run for the first
        // view only and are skipped when the kept view comes back.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, view);
            initView(view);
            loadData();
        }
    }
}
