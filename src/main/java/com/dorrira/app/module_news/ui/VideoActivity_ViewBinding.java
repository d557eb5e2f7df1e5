/*
 * Binds thirteen views of the video screen, covering the player area, the comment list and status
 * view, and the comment, collect and share controls, into the target activity's fields. unbind
 * sets all of them back to null. The constructor must run before the activity uses these fields,
 * and unbind may run only once.
 */
package com.dorrira.app.module_news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView;
import com.dorrira.app.module_news.R;

public class VideoActivity_ViewBinding<T extends VideoActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public VideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.videoRootLayout = Utils.findRequiredViewAsType(source, R.id.video_root_layout, "field 'videoRootLayout'", RelativeLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    // Each typed lookup throws if the id is missing under source or the view has another class,
    // for example a video_view that is not an IjkVideoView.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", IjkVideoView.class);
    // VideoControllerView has no import, so it resolves to a class in this same package.
    target.controllerView = Utils.findRequiredViewAsType(source, R.id.controller_view, "field 'controllerView'", VideoControllerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
    // divideView is looked up with findRequiredView and no class, so any View type is accepted.
    target.divideView = Utils.findRequiredView(source, R.id.divide_view, "field 'divideView'");
    target.discussLayout = Utils.findRequiredViewAsType(source, R.id.discuss_layout, "field 'discussLayout'", LinearLayout.class);
    target.discussEt = Utils.findRequiredViewAsType(source, R.id.discuss_et, "field 'discussEt'", EditText.class);
    target.collectLayout = Utils.findRequiredViewAsType(source, R.id.collect_layout, "field 'collectLayout'", RelativeLayout.class);
    target.collectIv = Utils.findRequiredViewAsType(source, R.id.collect_iv, "field 'collectIv'", ImageView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls all thirteen fields set by the constructor, in the same order in which they were
    // bound.
    target.videoRootLayout = null;
    target.videoLayout = null;
    target.videoView = null;
    target.controllerView = null;
    target.loadingLayout = null;
    target.recyclerView = null;
    target.statusView = null;
    target.divideView = null;
    target.discussLayout = null;
    target.discussEt = null;
    target.collectLayout = null;
    target.collectIv = null;
    target.shareLayout = null;

    this.target = null;
  }
}
