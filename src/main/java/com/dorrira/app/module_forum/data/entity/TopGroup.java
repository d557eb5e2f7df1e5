/*
 * Read-only holder of a pinned post with getters only. image keeps its comma-separated form;
 * unlike PostGroup, this class is not Parcelable and has no split helper.
 */
package com.dorrira.app.module_forum.data.entity;

/**
 * 版块置顶帖
 */
public class TopGroup {
    private long id;// 帖子id
    private String title;// 帖子标题
    private String content;// 帖子内容
    private String image;// 图片地址，逗号分隔
    private String createDate;// 发帖时间
    private String url;// 帖子详情页地址

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUrl() {
        return url;
    }
}
