/*
 * Builds the topic section inside a supplied LinearLayout. It inflates a panel layout, binds its
 * views through ButterKnife, fills in the group name and description from the TopicList, and sets
 * up a DefViewPager with a TopicPagerAdapter over the group's topics. The constructor does all of
 * this and replaces whatever the container held before. For more than two topics, the pager starts
 * at a large middle position aligned to the topic count, so the first topic shows and both swipe
 * directions stay open.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.DefViewPager;
import com.dorrira.app.lib_common.widgets.ScalePageTransformer;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.TopicListener;
import com.dorrira.app.module_news.bean.TopicInfo;
import com.dorrira.app.module_news.bean.TopicList;

import java.util.ArrayList;

/**
 * @Description 广告专题
 */
public class TopicPanel {

    /**
     * Set by ButterKnife.bind in inflateView and null until then, so setupViewPager must run after
     * binding.
     */
    @BindView(R.id.type_tv)
    TextView typeTv;
    @BindView(R.id.desc_tv)
    TextView descTv;
    @BindView(R.id.viewpager)
    DefViewPager viewPager;

    /**
     * Pager position of the first topic: 0 without looping, otherwise a large aligned middle
     * value.
     */
    private int startPosition = 0;

    private Context context = null;
    private LinearLayout container = null;

    private ArrayList<TopicInfo> topics = null;
    private TopicList topicList = null;

    private TopicListener listener = null;
    private TopicPagerAdapter pagerAdapter = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public TopicPanel(Context context, LinearLayout container, TopicList topicList, TopicListener listener) {
        this.context = context;
        this.container = container;
        this.topicList = topicList;
        if (topicList != null) {
            // topics stays null when topicList is null, and the pager adapter then has no pages.
            this.topics = topicList.news;
        }
        this.listener = listener;

        inflateView();
    }

    /**
     * 加载布局文件
     */
    private void inflateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.module_news_layout_topic_panel, null);
        // Binding comes before setupViewPager, which uses the bound views.
        ButterKnife.bind(this, view);
        // Clearing the container first makes a new panel replace any earlier content instead of
        // stacking below it.
        container.removeAllViews();
        setupViewPager();
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(view);
    }


    /**
     * 配置广告专题信息
     */
    private void setupViewPager() {
        addPageListener();

        if (topicList != null) {
            typeTv.setText(topicList.name);
            descTv.setText(topicList.desc);
        }
        startPosition = 0;
        /* 配置广告专题轮播 */
        if (topics != null && topics.size() > 2) {
            // Rounds the middle of the int range down to a multiple of the topic count so the
            // start page is the first topic. With 5 topics, Integer.MAX_VALUE / 2 is 1073741823,
            // its remainder by 5 is 3, and the start is 1073741820, which maps to index 0.
            startPosition = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % topics.size();
        }
        viewPager.setFixGesture(true);
        // The pager width is set to 95% of ScreenSupport.SCREEN_WIDTH on its existing layout
        // params before the adapter is attached.
        viewPager.getLayoutParams().width = (int) (ScreenSupport.SCREEN_WIDTH * 0.95f);

        pagerAdapter = new TopicPagerAdapter(context, topics, listener);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, because ViewPager needs an adapter before it accepts a current
        // item.
        viewPager.setCurrentItem(startPosition);
        // With more than three topics, two pages on each side of the current one are kept alive.
        if (topics != null && topics.size() > 3) {
            viewPager.setOffscreenPageLimit(2);
        }
        viewPager.setPageTransformer(false, new ScalePageTransformer());
    }

    /**
     * 添加页面滚动监听器
     */
    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (topics.size() > 2) {
                    i = i % topics.size();
                    if (i < 0) {
                        i = i + topics.size();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
