/*
 * Bean of four public, mutable strings describing shared content. The constructor sets all four,
 * and they can be changed afterwards.
 */
package com.dorrira.app.module_share.bean;

/**
 * 分享内容: 标题、摘要、跳转链接、图片地址
 */
public class ShareInfo {
    public String title;
    public String summary;
    public String jumpUrl;
    public String imagePathUrl;

    public ShareInfo(String title, String summary, String jumpUrl, String imagePathUrl) {
        this.title = title;
        this.summary = summary;
        this.jumpUrl = jumpUrl;
        this.imagePathUrl = imagePathUrl;
    }
}
