/*
 * Looks up the list, status view, input box and input layout of the status comment screen inside
 * the given source view and stores them in the target activity's fields; unbind clears them. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.dorrira.app.module_news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_news.R;

public class StatusCommentActivity_ViewBinding<T extends StatusCommentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StatusCommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different class; the
    // quoted text names the field in that error.
    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recylerView'", DefRecylerView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
    target.discussEt = Utils.findRequiredViewAsType(source, R.id.discuss_et, "field 'discussEt'", EditText.class);
    target.discussLayout = Utils.findRequiredViewAsType(source, R.id.discuss_layout, "field 'discussLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls all four fields, so the activity holds no view references after unbinding.
    target.recylerView = null;
    target.statusView = null;
    target.discussEt = null;
    target.discussLayout = null;

    this.target = null;
  }
}
