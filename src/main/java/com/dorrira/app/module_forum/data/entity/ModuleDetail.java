/*
 * Holds one page of a section's content: pinned groups, ordinary post groups and a numeric flag
 * for whether posting is allowed.
 */
package com.dorrira.app.module_forum.data.entity;

import java.util.List;

public class ModuleDetail {

    private int isComment;
    private List<TopGroup> topGroup;
    private List<PostGroup> postGroup;

    /**
     * Only the value 1 counts as allowed; 0 or any other number reads as not allowed.
     */
    public boolean isCommentAble() {
        return isComment == 1;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public List<TopGroup> getTopGroup() {
        return topGroup;
    }

    public void setTopGroup(List<TopGroup> topGroup) {
        this.topGroup = topGroup;
    }

    public List<PostGroup> getPostGroup() {
        return postGroup;
    }

    public void setPostGroup(List<PostGroup> postGroup) {
        this.postGroup = postGroup;
    }
}
