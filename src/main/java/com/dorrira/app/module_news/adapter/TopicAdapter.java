/*
 * Renders topic groups, one TopicList per row, through TopicViewHolder.bindTopics, which receives
 * the context and that row's data, and routes clicks to the TopicListener. The list is fixed at
 * construction with no setter, and a null list counts as zero rows.
 */
package com.dorrira.app.module_news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.listener.TopicListener;
import com.dorrira.app.module_news.bean.TopicList;
import com.dorrira.app.module_news.viewholder.TopicViewHolder;

import java.util.ArrayList;

/**
 * @Description 广告专题列表
 */
public class TopicAdapter extends EmptyRecyclerAdapter {

    private Context context = null;
    private ArrayList<TopicList> topicList = null;
    private TopicListener listener = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public TopicAdapter(Context context, ArrayList<TopicList> topicList, TopicListener listener) {
        this.context = context;
        this.topicList = topicList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.module_news_item_topic, parent, false);
        return new TopicViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TopicViewHolder) holder).bindTopics(context, topicList.get(position));
    }

    @Override
    public int getItemCount() {
        return topicList == null ? 0 : topicList.size();
    }
}
