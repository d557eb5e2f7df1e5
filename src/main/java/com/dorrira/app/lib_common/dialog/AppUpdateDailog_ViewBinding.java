/*
 * ButterKnife binding for AppUpdateDailog. The constructor finds each required view in the
 * inflated layout and stores it in the dialog's package-private fields, and unbind sets them back
 * to null.
 */
package com.dorrira.app.lib_common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.R;

public class AppUpdateDailog_ViewBinding<T extends AppUpdateDailog> implements Unbinder {
    protected T target;

    @UiThread
    public AppUpdateDailog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup casts the view to the given type; the quoted field name labels the error
        // raised when that view is missing.
        target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
        target.updateBtn = Utils.findRequiredViewAsType(source, R.id.update_tv, "field 'updateBtn'", TextView.class);
        target.closeLayout = Utils.findRequiredViewAsType(source, R.id.close_layout, "field 'closeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.versionTv = null;
        target.contentLayout = null;
        target.contentTv = null;
        target.updateBtn = null;
        target.closeLayout = null;

        this.target = null;
    }
}
