package com.dorrira.app.module_news.listener;

import com.dorrira.app.module_news.bean.SecondaryDiscussList;

/**
 * 评论操作事件监听接口
 */

public interface CommentActionListener {
    // 评论点击
    void onCommentClick(SecondaryDiscussList comment);

    // 评论点击@XXX
    void onCommentClickAt(SecondaryDiscussList comment, int position);
}
