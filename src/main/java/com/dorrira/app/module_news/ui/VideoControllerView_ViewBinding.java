/*
 * Wires the views of a video controller layout into the fields of a VideoControllerView and later
 * releases them. The constructor looks up each id in the source view and stores the result on the
 * target. unbind sets the same fields back to null and drops the target, so it can run once per
 * binding.
 */
package com.dorrira.app.module_news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_news.R;

/**
 * Generic over the target type, so a subclass of VideoControllerView can be bound through this
 * same class.
 */
public class VideoControllerView_ViewBinding<T extends VideoControllerView> implements Unbinder {
  /**
   * Non-null from construction until unbind, and null afterwards to mark the binding as cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread. If the layout lacks any of the listed ids, the required-view lookup
   * throws, and its message carries the quoted field description.
   */
  @UiThread
  public VideoControllerView_ViewBinding(T target, View source) {
    this.target = target;

    // gestureView is taken as a plain View, while every other field below is looked up and cast to
    // its declared widget type.
    target.gestureView = Utils.findRequiredView(source, R.id.gesture_view, "field 'gestureView'");
    target.ctrlIv = Utils.findRequiredViewAsType(source, R.id.ctrl_iv, "field 'ctrlIv'", ImageView.class);
    target.typeIv = Utils.findRequiredViewAsType(source, R.id.type_iv, "field 'typeIv'", ImageView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.dialogLayout, "field 'dialogLayout'", LinearLayout.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", RelativeLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.curTimeTv = Utils.findRequiredViewAsType(source, R.id.cur_time_tv, "field 'curTimeTv'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTv'", TextView.class);
    target.lockIv = Utils.findRequiredViewAsType(source, R.id.lock_iv, "field 'lockIv'", ImageView.class);
    target.lockLayout = Utils.findRequiredViewAsType(source, R.id.lock_layout, "field 'lockLayout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.lockLayout1 = Utils.findRequiredViewAsType(source, R.id.lock_layout1, "field 'lockLayout1'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the target reference is dropped at the end of the
    // first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gestureView = null;
    target.ctrlIv = null;
    target.typeIv = null;
    target.progressTv = null;
    target.dialogLayout = null;
    target.backLayout = null;
    target.titleTv = null;
    target.topLayout = null;
    target.curTimeTv = null;
    target.seekBar = null;
    target.totalTimeTv = null;
    target.lockIv = null;
    target.lockLayout = null;
    target.bottomLayout = null;
    target.lockLayout1 = null;

    this.target = null;
  }
}
