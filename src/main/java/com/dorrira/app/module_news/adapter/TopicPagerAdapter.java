/*
 * Backs a looping topic carousel. One page per TopicInfo is built in the constructor, each with a
 * rounded cover image, a title on a filled strip, and a debounced click that passes that topic to
 * the TopicListener. With more than two topics, getCount reports Integer.MAX_VALUE so the pager
 * can scroll almost endlessly, and instantiateItem folds each position back onto the stored views.
 * TopicPanel creates this adapter and starts it at a middle position so the user can swipe both
 * ways.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.TopicListener;
import com.dorrira.app.module_news.bean.TopicInfo;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @Description 广告专题viewpager
 */
public class TopicPagerAdapter extends PagerAdapter {

    private Context context = null;
    private ArrayList<TopicInfo> topics = null;
    /**
     * One view per topic, by the same index; every pager position maps onto one of these.
     */
    private ArrayList<View> views = null;
    private TopicListener listener = null;

    private LayoutInflater inflater = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param topics  广告专题数据
     */
    public TopicPagerAdapter(Context context, ArrayList<TopicInfo> topics, TopicListener listener) {
        this.context = context;
        this.topics = topics;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        views = new ArrayList<>();
        createViews();
    }

    /**
     * 创建view
     */
    private void createViews() {
        if (topics != null && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                // Inflated without a parent; instantiateItem attaches it to the pager's container.
                View view = inflater.inflate(R.layout.module_news_item_topic_viewpager, null);
                bindTopic(view, i);
                bindClick(view, i);
                views.add(view);
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param view viewpager
     * @param i    position
     */
    private void bindTopic(View view, final int i) {
        TopicInfo topicInfo = topics.get(i);
        if (topicInfo != null) {
            ImageView posterView = view.findViewById(R.id.topic_cover);
            TextView titleView = view.findViewById(R.id.title_tv);

            // Gives the title TextView a solid color fill with rounded bottom corners, applied
            // directly to the view.
            com.dorvoro.shapeutils.DevShapeUtils.shape(0).setSolidColor("#66000000").setBottomLeftRadius(5.0F).setBottomRightRadius(5.0F).applyTo(titleView);
            // All four cover corners are rounded by 5dp converted to pixels, and 0 is passed for
            // both placeholder arguments.
            ImageLoader.loadTransformedImage(context, posterView, topicInfo.image, 0, 0, AppUtils.dpToPx(5.0F), RoundedCornersTransformation.CornerType.ALL, true);
            titleView.setText(topicInfo.title);
        }
    }

    /**
     * 点击事件
     */
    private void bindClick(View view, final int i) {
        view.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                // The index is captured at build time and the list is read at click time, so the
                // bound check guards against a shorter list.
                if (listener != null && i < topics.size()) {
                    listener.onTopicClick(topics.get(i));
                }
            }
        }));
    }


    @Override
    public int getCount() {
        // More than two pages gives a near-unbounded count that turns on looping; two or fewer are
        // shown as they are, without looping.
        return views != null ? views.size() > 2 ? Integer.MAX_VALUE : views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With two or more views, a destroyed page stays attached, because the same View may be
        // needed again at another position.
        if (views.size() < 2) container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reduces a large pager position to a real index; with 5 topics, position 1073741821 gives
        // index 1.
        if (views.size() > 2) {
            /* 当图片数目>2时,按图片数取模得到实际index */
            position %= views.size();
            if (position < 0) {
                position = position + views.size();
            }
        }
        // The same View serves many positions, so it is detached before being re-added; Android
        // refuses to add a child that already has a parent.
        if (views.size() > 2) {
            container.removeView(views.get(position));
        }
        container.addView(views.get(position));
        return views.get(position);
    }
}
