/*
 * Groups one page of comments with the post's like data. isLike is an int where 1 means liked, and
 * both like values have setters so they can be changed after loading.
 */
package com.dorrira.app.module_forum.data.entity;

import java.util.List;

/**
 * 帖子半详情：一页评论和帖子的点赞状态
 */
public class PostHalfDetail {
    private List<PostComment> cmts;// 评论列表
    private int isLike;// 当前用户是否已点赞，1 为已点赞
    private int likeNum;// 点赞数量

    public List<PostComment> getCmts() {
        return cmts;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
