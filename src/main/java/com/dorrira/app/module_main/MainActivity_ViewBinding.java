/*
 * Fills MainActivity.navigateBar from the layout and clears it on unbind. The lookup throws if
 * navigate_bar is missing or is not a NavigateBar, and a second unbind throws
 * IllegalStateException.
 */
package com.dorrira.app.module_main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.NavigateBar;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.navigateBar = Utils.findRequiredViewAsType(source, R.id.navigate_bar, "field 'navigateBar'", NavigateBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navigateBar = null;

    // Clearing target last is what makes a repeated unbind fail its null check.
    this.target = null;
  }
}
