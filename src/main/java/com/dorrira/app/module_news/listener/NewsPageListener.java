package com.dorrira.app.module_news.listener;

import com.dorrira.app.module_news.bean.AdInfo;
import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;

/**
 * 新闻页事件监听接口
 */

public interface NewsPageListener {
    // 广告显示
    void onAdShow(AdInfo item);

    // 广告点击
    void onAdClick(AdInfo item);

    // 加载状态更改
    void onLoadingChanged(boolean loading);

    // 刷新完成
    void onRefreshComplete();

    // 加载更多
    void onLoadMore();

    // 分享点击
    void onShareClick(String url);

    // 收起内容点击
    void onCloseContentClick(CloseContentInfo item);

    // 评论点击
    void onCommentClick(SecondaryDiscussList comment);

    // 评论@XXX
    void onCommentClickAt(SecondaryDiscussList comment, int position);

    // 链接点击
    void onLinkClick(String action);

    // 页面显示
    void onShow();

    // 页面隐藏
    void onHide();
}
