/*
 * Binds the introduction TextView into an IntroduceFragment and releases it. A missing
 * introduce_tv, or a view of another class, throws when the binding is built. unbind nulls the
 * field, and a second unbind throws because target is already cleared.
 */
package com.dorrira.app.module_live.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_live.R;

public class IntroduceFragment_ViewBinding<T extends IntroduceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public IntroduceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.introduceTv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the reference so the fragment does not keep a destroyed view.
    target.introduceTv = null;

    this.target = null;
  }
}
