/*
 * ButterKnife binding for ListDailog. It takes the title, title divider, content layout and cancel
 * text from the inflated layout, and clears them on unbind.
 */
package com.dorrira.app.lib_common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.R;

public class ListDailog_ViewBinding<T extends ListDailog> implements Unbinder {
    protected T target;

    @UiThread
    public ListDailog_ViewBinding(T target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // The divider is bound as a plain View, so no cast is applied.
        target.titleDivide = Utils.findRequiredView(source, R.id.title_divide_view, "field 'titleDivide'");
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.cancleTv = Utils.findRequiredViewAsType(source, R.id.cancle_tv, "field 'cancleTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleTv = null;
        target.titleDivide = null;
        target.contentLayout = null;
        target.cancleTv = null;

        this.target = null;
    }
}
