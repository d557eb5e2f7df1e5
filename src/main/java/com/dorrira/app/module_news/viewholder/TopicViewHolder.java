/*
 * Holder for a list row that shows a group of topics. bindTopics hands the row's content layout,
 * the topic data and the listener to a TopicPanel, which builds the content.
 */
package com.dorrira.app.module_news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.adapter.TopicPanel;
import com.dorrira.app.module_news.listener.TopicListener;
import com.dorrira.app.module_news.bean.TopicList;

/**
 * 专题列表项
 */
public class TopicViewHolder extends BaseViewHolder {

    @BindView(R2.id.content_layout)
    LinearLayout contentLayout;

    private TopicListener listener = null;

    public TopicViewHolder(View itemView,TopicListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bindTopics(Context context,TopicList topicList) {

        if (topicList != null) {
            // The panel is created only for its effect on contentLayout and is not kept. A null
            // topicList leaves the layout unchanged.
            new TopicPanel(context,contentLayout,topicList,listener);
        }

    }

}
