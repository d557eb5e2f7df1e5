/*
 * Binds the eleven views of a like, share and ad layout onto the fields of a WebShareViewHolder,
 * and clears them again. The constructor looks up each view by resource ID inside the source view
 * and assigns it to the matching holder field. unbind nulls those same fields and drops the holder
 * reference, so it can run only once per binding.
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

public class WebShareViewHolder_ViewBinding<T extends WebShareViewHolder> implements Unbinder {
  /**
   * Holder whose fields get filled. It is null after unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public WebShareViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws if the ID is missing from source or
    // the view is not of the given class. The quoted field name appears in that error message.
    target.likeIv = Utils.findRequiredViewAsType(source, R.id.like_iv, "field 'likeIv'", ImageView.class);
    target.likeTv = Utils.findRequiredViewAsType(source, R.id.like_tv, "field 'likeTv'", TextView.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.like_layout, "field 'likeLayout'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.shareWechatLayout = Utils.findRequiredViewAsType(source, R.id.share_wechat_layout, "field 'shareWechatLayout'", LinearLayout.class);
    target.shareFriendLayout = Utils.findRequiredViewAsType(source, R.id.share_friend_layout, "field 'shareFriendLayout'", LinearLayout.class);
    target.shareSinaLayout = Utils.findRequiredViewAsType(source, R.id.share_sina_layout, "field 'shareSinaLayout'", LinearLayout.class);
    target.shareQqLayout = Utils.findRequiredViewAsType(source, R.id.share_qq_layout, "field 'shareQqLayout'", LinearLayout.class);
    target.adIv = Utils.findRequiredViewAsType(source, R.id.ad_iv, "field 'adIv'", ImageView.class);
    target.closeLayout = Utils.findRequiredViewAsType(source, R.id.close_layout, "field 'closeLayout'", RelativeLayout.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and fails loudly rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.likeIv = null;
    target.likeTv = null;
    target.likeLayout = null;
    target.shareLayout = null;
    target.shareWechatLayout = null;
    target.shareFriendLayout = null;
    target.shareSinaLayout = null;
    target.shareQqLayout = null;
    target.adIv = null;
    target.closeLayout = null;
    target.adLayout = null;

    // Cleared last, so the holder is no longer referenced and the check above trips on any later
    // call.
    this.target = null;
  }
}
