/*
 * Binds the title-bar base's two layout fields. The constructor looks both views up in the source
 * view and assigns them to the target, and unbind sets them back to null. ButterKnife.bind(this)
 * in BaseTitleBarActivity.onCreate locates this class by the target's class name plus
 * "_ViewBinding".
 */
package com.dorrira.app.lib_common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.R;

public class BaseTitleBarActivity_ViewBinding<T extends BaseTitleBarActivity>  implements Unbinder {

    protected T target;

    @UiThread
    public BaseTitleBarActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type; the
        // quoted field name appears in that error.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        target.titlebarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_root_layout, "field 'titlebarLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.rootLayout = null;
        target.titlebarLayout = null;

        this.target = null;
    }
}
