/*
 * Pairs two lists for one screen of data. The setters store the given lists themselves, not
 * copies, and the getters return whatever was stored, possibly null.
 */
package com.dorrira.app.module_forum.data.entity;

import java.util.List;

/**
 * 论坛首页：版块列表和热门帖子
 */
public class HomePage {

    private List<PostGroup> postGroup;
    private List<Module> modules;

    public List<PostGroup> getPostGroup() {
        return postGroup;
    }

    public void setPostGroup(List<PostGroup> postGroup) {
        this.postGroup = postGroup;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }
}
