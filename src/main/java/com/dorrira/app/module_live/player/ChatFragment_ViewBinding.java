/*
 * Binds the chat list view into a ChatFragment and releases it. The constructor fails at once if
 * recyler_view is missing or is not a DefRecylerView. unbind nulls the field so the fragment does
 * not keep its old view, and a second unbind throws.
 */
package com.dorrira.app.module_live.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.module_live.R;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChatFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recylerView'", DefRecylerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, showMessages sees null and returns early.
    target.recylerView = null;

    this.target = null;
  }
}
