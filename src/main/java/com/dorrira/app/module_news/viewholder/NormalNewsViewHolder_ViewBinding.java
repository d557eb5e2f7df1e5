/*
 * Connects NormalNewsViewHolder's fields to the seven views of a row, and later detaches them. The
 * constructor finds each view by resource id inside the row view and stores it in the holder.
 * unbind sets them back to null. Create the binding after the row is inflated, and call unbind
 * only once.
 */
package com.dorrira.app.module_news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_news.R;

public class NormalNewsViewHolder_ViewBinding<T extends NormalNewsViewHolder> implements Unbinder {
  /**
   * The holder being bound. Setting it to null in unbind marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public NormalNewsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A lookup throws at once if the id is missing or the view is of another type, so a layout
    // mismatch fails here.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.coverIv = Utils.findRequiredViewAsType(source, R.id.cover_iv, "field 'coverIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.lableLayout = Utils.findRequiredViewAsType(source, R.id.lable_layout, "field 'lableLayout'", LinearLayout.class);
    target.discussNumTv = Utils.findRequiredViewAsType(source, R.id.discuss_tv, "field 'discussNumTv'", TextView.class);
    target.endLayout = Utils.findRequiredViewAsType(source, R.id.end_layout, "field 'endLayout'", LinearLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_normal_item, "field 'relativeLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeTv = null;
    target.coverIv = null;
    target.titleTv = null;
    target.lableLayout = null;
    target.discussNumTv = null;
    target.endLayout = null;
    target.relativeLayout = null;

    this.target = null;
  }
}
