/*
 * Connects ImageNewsViewHolder's fields to the views of one row, and later detaches them. The
 * constructor finds nine views by resource id inside the row view and stores each in the holder.
 * unbind sets all of them back to null. Build the binding after the row layout is inflated, and
 * call unbind at most once.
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

public class ImageNewsViewHolder_ViewBinding<T extends ImageNewsViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is null after unbind, which lets a repeated unbind be detected.
   */
  protected T target;

  @UiThread
  public ImageNewsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing or the view has a different type, so a
    // layout change fails here and not later when binding data.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.coverIv1 = Utils.findRequiredViewAsType(source, R.id.cover_iv1, "field 'coverIv1'", ImageView.class);
    target.coverIv2 = Utils.findRequiredViewAsType(source, R.id.cover_iv2, "field 'coverIv2'", ImageView.class);
    target.coverIv3 = Utils.findRequiredViewAsType(source, R.id.cover_iv3, "field 'coverIv3'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.discussNumTv = Utils.findRequiredViewAsType(source, R.id.discuss_tv, "field 'discussNumTv'", TextView.class);
    target.endLayout = Utils.findRequiredViewAsType(source, R.id.end_layout, "field 'endLayout'", LinearLayout.class);
    target.lableLayout = Utils.findRequiredViewAsType(source, R.id.lable_layout, "field 'lableLayout'", LinearLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_image_item, "field 'relativeLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is already null, so it throws instead of silently
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeTv = null;
    target.coverIv1 = null;
    target.coverIv2 = null;
    target.coverIv3 = null;
    target.titleTv = null;
    target.discussNumTv = null;
    target.endLayout = null;
    target.lableLayout = null;
    target.relativeLayout = null;

    // Dropping the holder reference lets the holder be collected independently of this binding
    // object.
    this.target = null;
  }
}
