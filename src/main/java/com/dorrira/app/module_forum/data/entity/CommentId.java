/*
 * Wraps one string id, read through its getter; the class offers no setter.
 */
package com.dorrira.app.module_forum.data.entity;

/**
 * 新评论或回复的id
 */
public class CommentId {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }
}
