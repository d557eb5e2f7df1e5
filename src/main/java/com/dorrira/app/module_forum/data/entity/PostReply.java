/*
 * Read-only holder of three strings; ForumReplyAdapter puts each one in its own text view of a
 * row.
 */
package com.dorrira.app.module_forum.data.entity;

/**
 * 用户的回复
 */
public class PostReply {
    private String postTitle;// 所回复帖子的标题
    private String comment;// 回复内容
    private String commentDate;// 回复时间

    public String getPostTitle() {
        return postTitle;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentDate() {
        return commentDate;
    }
}
