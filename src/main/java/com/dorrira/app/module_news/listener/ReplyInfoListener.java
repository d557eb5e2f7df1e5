package com.dorrira.app.module_news.listener;

import com.dorrira.app.module_news.bean.SecondaryDiscussInfo;

/**
 * 二次点评信息事件监听接口
 */

public interface ReplyInfoListener {
    // 回复信息点击
    void onReplyClick(SecondaryDiscussInfo replyInfo);
}
