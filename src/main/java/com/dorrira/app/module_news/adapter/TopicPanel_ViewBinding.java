/*
 * Connects TopicPanel's three view fields to views found under a given root. The constructor looks
 * each one up by id and casts it, and unbind sets them back to null. ButterKnife.bind(this, view)
 * in TopicPanel finds this class from the target's class name and calls its constructor.
 */
package com.dorrira.app.module_news.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefViewPager;
import com.dorrira.app.module_news.R;

public class TopicPanel_ViewBinding<T extends TopicPanel> implements Unbinder {
    protected T target;

    @UiThread
    public TopicPanel_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", DefViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.typeTv = null;
        target.descTv = null;
        target.viewPager = null;

        this.target = null;
    }
}
