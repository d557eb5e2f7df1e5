/*
 * Connects RouteViewHolder's root_layout and tv to the layout's views, and throws if either is
 * missing or has the wrong type. unbind nulls both fields and the target, so it can run only once.
 */
package com.dorrira.app.module_live.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_live.R;

public class RouteViewHolder_ViewBinding<T extends RouteViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RouteViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.root_layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", LinearLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.root_layout = null;
    target.tv = null;

    this.target = null;
  }
}
