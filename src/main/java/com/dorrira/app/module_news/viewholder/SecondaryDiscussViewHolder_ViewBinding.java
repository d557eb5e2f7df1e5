/*
 * Connects SecondaryDiscussViewHolder's single content view to its field, and later clears it. The
 * lookup throws if the id is missing or the view is not a TextView. unbind nulls the field and the
 * target, and it may be called only once.
 */
package com.dorrira.app.module_news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_news.R;

public class SecondaryDiscussViewHolder_ViewBinding<T extends SecondaryDiscussViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SecondaryDiscussViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentTv = null;

    this.target = null;
  }
}
