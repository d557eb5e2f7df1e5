/*
 * Connects VideoInfoViewHolder's eleven fields to the views of a video info row, and later
 * detaches them. The constructor finds each view by resource id inside the row and stores it in
 * the holder. unbind sets every field and the target reference back to null. Create the binding
 * after the row layout is inflated, and call unbind at most once.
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

public class VideoInfoViewHolder_ViewBinding<T extends VideoInfoViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is null after unbind, which is how a repeated unbind call is
   * detected.
   */
  protected T target;

  @UiThread
  public VideoInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails immediately if the id is absent or the view's type differs from
    // the field's type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.uploadTimeTv = Utils.findRequiredViewAsType(source, R.id.upload_time_tv, "field 'uploadTimeTv'", TextView.class);
    target.browseTv = Utils.findRequiredViewAsType(source, R.id.browse_tv, "field 'browseTv'", TextView.class);
    target.lableLayout = Utils.findRequiredViewAsType(source, R.id.lable_layout, "field 'lableLayout'", LinearLayout.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.collectIv = Utils.findRequiredViewAsType(source, R.id.collect_iv, "field 'collectIv'", ImageView.class);
    target.collectLayout = Utils.findRequiredViewAsType(source, R.id.collect_layout, "field 'collectLayout'", RelativeLayout.class);
    target.zanIv = Utils.findRequiredViewAsType(source, R.id.zan_iv, "", ImageView.class);
    target.zanLayout = Utils.findRequiredViewAsType(source, R.id.zan_layout, "field 'zanLayout'", RelativeLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.uploadTimeTv = null;
    target.browseTv = null;
    target.lableLayout = null;
    target.descTv = null;
    target.collectIv = null;
    target.collectLayout = null;
    target.zanIv = null;
    target.zanLayout = null;
    target.commentLayout = null;
    target.shareLayout = null;

    // Dropping the holder reference lets it be collected separately from this binding.
    this.target = null;
  }
}
