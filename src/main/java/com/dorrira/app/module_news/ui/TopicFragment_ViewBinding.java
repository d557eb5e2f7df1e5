/*
 * Fills the fragment's refresh layout, list and status view from the given source view and nulls
 * them again in unbind. The constructor must run before the fragment uses these fields, and a
 * second unbind throws IllegalStateException.
 */
package com.dorrira.app.module_news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_news.R;

public class TopicFragment_ViewBinding<T extends TopicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TopicFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view is not of the given class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recylerview, "field 'recyclerView'", RecyclerView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all three references, so the fragment no longer points at the views after unbinding.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.statusView = null;

    this.target = null;
  }
}
