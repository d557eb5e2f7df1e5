/*
 * Connects ErrorReportActivity's @BindView fields to views in an inflated hierarchy and releases
 * them again. The constructor looks up each id inside source and assigns the view to the matching
 * field. unbind sets every field to null and then clears its own target reference, so a second
 * unbind call throws IllegalStateException.
 */
package com.dorrira.app.module_news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_news.R;

public class ErrorReportActivity_ViewBinding<T extends ErrorReportActivity> implements Unbinder {

    /**
     * Held so unbind can reach the fields. It becomes null after unbind, which is how a repeated
     * call is detected.
     */
    protected T target;

    @UiThread
    public ErrorReportActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from source or the view is not of the
        // given class. The quoted field name appears in that error message.
        target.sexCb = Utils.findRequiredViewAsType(source, R.id.sex_cb, "field 'sexCb'", CheckBox.class);
        target.sexLayout = Utils.findRequiredViewAsType(source, R.id.sex_layout, "field 'sexLayout'", LinearLayout.class);
        target.adCb = Utils.findRequiredViewAsType(source, R.id.ad_cb, "field 'adCb'", CheckBox.class);
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", LinearLayout.class);
        target.repeatCb = Utils.findRequiredViewAsType(source, R.id.repeat_cb, "field 'repeatCb'", CheckBox.class);
        target.repeatLayout = Utils.findRequiredViewAsType(source, R.id.repeat_layout, "field 'repeatLayout'", LinearLayout.class);
        target.errorCodeCb = Utils.findRequiredViewAsType(source, R.id.error_code_cb, "field 'errorCodeCb'", CheckBox.class);
        target.errorCodeLayout = Utils.findRequiredViewAsType(source, R.id.error_code_layout, "field 'errorCodeLayout'", LinearLayout.class);
        target.paibanCb = Utils.findRequiredViewAsType(source, R.id.paiban_cb, "field 'paibanCb'", CheckBox.class);
        target.paibanLayout = Utils.findRequiredViewAsType(source, R.id.paiban_layout, "field 'paibanLayout'", LinearLayout.class);
        target.otherCb = Utils.findRequiredViewAsType(source, R.id.other_cb, "field 'otherCb'", CheckBox.class);
        target.otherLayout = Utils.findRequiredViewAsType(source, R.id.other_layout, "field 'otherLayout'", LinearLayout.class);
        target.descEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // This guard makes unbind usable only once per binding object.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the view references means the activity object no longer holds the destroyed
        // view hierarchy.
        target.sexCb = null;
        target.sexLayout = null;
        target.adCb = null;
        target.adLayout = null;
        target.repeatCb = null;
        target.repeatLayout = null;
        target.errorCodeCb = null;
        target.errorCodeLayout = null;
        target.paibanCb = null;
        target.paibanLayout = null;
        target.otherCb = null;
        target.otherLayout = null;
        target.descEt = null;

        this.target = null;
    }
}
