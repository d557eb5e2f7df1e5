/*
 * Reports the chosen platform as one plain int code.
 */
package com.dorrira.app.module_share.callback;

/**
 * 选择分享平台: 0 微信好友, 1 朋友圈, 2 微博, 3 QQ
 */
public interface ShareTypeListener {
    void shareTo(int shareType);
}
