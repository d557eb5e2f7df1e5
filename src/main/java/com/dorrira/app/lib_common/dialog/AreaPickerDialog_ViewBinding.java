/*
 * ButterKnife binding for AreaPickerDialog. The constructor finds the cancel and confirm areas,
 * the two labels and the two wheels in the inflated layout and stores them in the dialog's fields;
 * unbind clears them.
 */
package com.dorrira.app.lib_common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.R;
import com.dorrira.app.lib_common.widgets.pickerview.WheelView;

public class AreaPickerDialog_ViewBinding<T extends AreaPickerDialog> implements Unbinder {
    protected T target;

    @UiThread
    public AreaPickerDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Field names differ from the ids, for example closeLayout is bound to cancel_layout; the
        // dialog's onClick compares against these same ids.
        target.closeLayout = Utils.findRequiredViewAsType(source, R.id.cancel_layout, "field 'closeLayout'", RelativeLayout.class);
        target.ensureLayout = Utils.findRequiredViewAsType(source, R.id.confirm_layout, "field 'ensureLayout'", RelativeLayout.class);

        target.tvCurrentProvince = Utils.findRequiredViewAsType(source, R.id.tv_current_province, "field 'tvCurrentProvince'", TextView.class);
        target.tvCurrentCity = Utils.findRequiredViewAsType(source, R.id.tv_current_city, "field 'tvCurrentCity'", TextView.class);

        // Both wheels must be WheelView instances in the layout, or the typed lookup fails.
        target.mProvince = Utils.findRequiredViewAsType(source, R.id.options_province, "field 'mProvince'", WheelView.class);
        target.mCity = Utils.findRequiredViewAsType(source, R.id.options_city, "field 'mCity'", WheelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call, because target is cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.closeLayout = null;
        target.ensureLayout = null;

        target.tvCurrentProvince = null;
        target.tvCurrentCity = null;

        target.mProvince = null;
        target.mCity = null;

        this.target = null;
    }
}
