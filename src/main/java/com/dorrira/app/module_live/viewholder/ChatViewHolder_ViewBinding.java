/*
 * Connects ChatViewHolder's msgTv field to the TextView with id msg_tv in the item view, and
 * clears that reference on unbind; a second unbind throws IllegalStateException.
 */
package com.dorrira.app.module_live.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_live.R;

public class ChatViewHolder_ViewBinding<T extends ChatViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChatViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Construction fails here if the item layout has no view with this id, or if that view is not
    // a TextView.
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgTv = null;

    this.target = null;
  }
}
