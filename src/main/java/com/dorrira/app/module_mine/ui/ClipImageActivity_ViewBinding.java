/*
 * Butter Knife binding that fills ClipImageActivity's three view fields from the inflated layout
 * and clears them again on unbind.
 */
package com.dorrira.app.module_mine.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.ClipViewLayout;
import com.dorrira.app.module_mine.R;

public class ClipImageActivity_ViewBinding<T extends ClipImageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ClipImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view id is absent or has another type; the quoted field
    // name is used in that error.
    target.clipLayout = Utils.findRequiredViewAsType(source, R.id.clip_layout, "field 'clipLayout'", ClipViewLayout.class);
    target.cancleTv = Utils.findRequiredViewAsType(source, R.id.cancle_tv, "field 'cancleTv'", TextView.class);
    target.selectTv = Utils.findRequiredViewAsType(source, R.id.select_tv, "field 'selectTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is refused, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.clipLayout = null;
    target.cancleTv = null;
    target.selectTv = null;

    // Dropping the target stops this binding from keeping the activity reachable.
    this.target = null;
  }
}
