/*
 * Connects DatePickerDialog's annotated fields to the views of its inflated layout. The
 * constructor looks up each view by its id in the source view, checks its type and assigns it to
 * the target; unbind nulls those fields and releases the target.
 */
package com.dorrira.app.module_live.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.pickerview.WheelView;
import com.dorrira.app.module_live.R;

public class DatePickerDialog_ViewBinding<T extends DatePickerDialog> implements Unbinder {
  protected T target;

  @UiThread
  public DatePickerDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted field name is used in that message.
    target.closeLayout = Utils.findRequiredViewAsType(source, R.id.close_layout, "field 'closeLayout'", RelativeLayout.class);
    target.todayLayout = Utils.findRequiredViewAsType(source, R.id.today_layout, "field 'todayLayout'", RelativeLayout.class);
    target.ensureLayout = Utils.findRequiredViewAsType(source, R.id.ensure_layout, "field 'ensureLayout'", RelativeLayout.class);
    target.options1 = Utils.findRequiredViewAsType(source, R.id.options1, "field 'options1'", WheelView.class);
    target.options2 = Utils.findRequiredViewAsType(source, R.id.options2, "field 'options2'", WheelView.class);
    target.options3 = Utils.findRequiredViewAsType(source, R.id.options3, "field 'options3'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeLayout = null;
    target.todayLayout = null;
    target.ensureLayout = null;
    target.options1 = null;
    target.options2 = null;
    target.options3 = null;

    this.target = null;
  }
}
