/*
 * Connects TopicViewHolder's content layout field to its view, and later clears it. The lookup
 * throws if the id is missing or the view is not a LinearLayout. unbind nulls the field and the
 * target, and it may run only once.
 */
package com.dorrira.app.module_news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_news.R;

public class TopicViewHolder_ViewBinding<T extends TopicViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TopicViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releasing the layout means the holder no longer keeps the row's view tree reachable through
    // this field.
    target.contentLayout = null;

    this.target = null;
  }
}
