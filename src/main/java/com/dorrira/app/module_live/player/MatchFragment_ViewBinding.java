/*
 * Binds MatchFragment's list and status views: the constructor looks up recyler_view and
 * status_view under source with a type check and assigns them to the target. unbind nulls both
 * fields and then the target, and a second call throws IllegalStateException.
 */
package com.dorrira.app.module_live.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_live.R;

public class MatchFragment_ViewBinding<T extends MatchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MatchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recylerView'", DefRecylerView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recylerView = null;
    target.statusView = null;

    this.target = null;
  }
}
