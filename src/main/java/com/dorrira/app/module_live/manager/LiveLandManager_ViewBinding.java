/*
 * Assigns LiveLandManager's four bound views from a root view and nulls them on unbind.
 * LiveLandManager keeps the returned Unbinder and calls unbind in onDestroy, after which these
 * fields are null. A second unbind throws IllegalStateException.
 */
package com.dorrira.app.module_live.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.player.LiveControllerView;

import master.flame.danmaku.controller.IDanmakuView;

public class LiveLandManager_ViewBinding<T extends LiveLandManager> implements Unbinder {
  protected T target;

  @UiThread
  public LiveLandManager_ViewBinding(T target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", IjkVideoView.class);
    // The view at this id must implement IDanmakuView, or findRequiredViewAsType throws.
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", IDanmakuView.class);
    target.controllerView = Utils.findRequiredViewAsType(source, R.id.controller_view, "field 'controllerView'", LiveControllerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoView = null;
    target.mDanmakuView = null;
    target.controllerView = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
