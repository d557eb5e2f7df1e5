package com.dorrira.app.module_news.listener;

import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;

/**
 * 新闻详情事件监听接口
 */

public interface NewsDetailListener {
    // 加载完成
    void onDetailLoaded();

    // 失败重试
    void onRetryClick();

    // 回复
    void onReplyClick();

    // 收藏
    void onCollectClick();

    // 点赞
    void onLikeClick();

    /* 收起内容和评论 */

    // 收起内容点击
    void onCloseContentClick(CloseContentInfo item);

    // 评论点击
    void onCommentClick(SecondaryDiscussList comment);

    // 评论@XXX
    void onCommentClickAt(SecondaryDiscussList comment, int position);

    /* 收起内容和评论 */
}
