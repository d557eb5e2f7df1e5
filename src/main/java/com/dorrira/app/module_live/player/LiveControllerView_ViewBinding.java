/*
 * Wires the views of a LiveControllerView target. The constructor finds each required view by id
 * under source and assigns it to the matching field, cast to LinearLayout, RelativeLayout,
 * ImageView, TextView or EditText. gestureView is kept as a plain View. unbind clears each of
 * those same eighteen fields and then the target reference, so no bound view stays reachable
 * through the target after unbinding.
 */
package com.dorrira.app.module_live.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_live.R;

public class LiveControllerView_ViewBinding<T extends LiveControllerView> implements Unbinder {
  protected T target;

  @UiThread
  public LiveControllerView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView does no type check, so gestureView accepts any View; the label string names
    // the field in the error raised when the id is absent.
    target.gestureView = Utils.findRequiredView(source, R.id.gesture_view, "field 'gestureView'");
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.dialog_layout, "field 'dialogLayout'", LinearLayout.class);
    target.typeIv = Utils.findRequiredViewAsType(source, R.id.type_iv, "field 'typeIv'", ImageView.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progressTv'", TextView.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", RelativeLayout.class);
    target.setupLayout = Utils.findRequiredViewAsType(source, R.id.setup_layout, "field 'setupLayout'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.ctrlLayout = Utils.findRequiredViewAsType(source, R.id.ctrl_layout, "field 'ctrlLayout'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RelativeLayout.class);
    target.barrageLayout = Utils.findRequiredViewAsType(source, R.id.barrage_layout, "field 'barrageLayout'", RelativeLayout.class);
    target.lockLayout = Utils.findRequiredViewAsType(source, R.id.lock_layout, "field 'lockLayout'", RelativeLayout.class);
    // lock_layout and lock_layout1 are separate ids bound to separate fields.
    target.lockLayout1 = Utils.findRequiredViewAsType(source, R.id.lock_layout1, "field 'lockLayout1'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.ctrlIv = Utils.findRequiredViewAsType(source, R.id.ctrl_iv, "field 'ctrlIv'", ImageView.class);
    target.refreshIv = Utils.findRequiredViewAsType(source, R.id.refresh_iv, "field 'refreshIv'", ImageView.class);
    target.barrageEt = Utils.findRequiredViewAsType(source, R.id.barrage_et, "field 'barrageEt'", EditText.class);
    target.barrageCtrlIv = Utils.findRequiredViewAsType(source, R.id.barrage_ctrl_iv, "field 'barrageCtrlIv'", ImageView.class);
    target.lockIv = Utils.findRequiredViewAsType(source, R.id.lock_iv, "field 'lockIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gestureView = null;
    target.dialogLayout = null;
    target.typeIv = null;
    target.progressTv = null;
    target.backLayout = null;
    target.setupLayout = null;
    target.topLayout = null;
    target.ctrlLayout = null;
    target.refreshLayout = null;
    target.barrageLayout = null;
    target.lockLayout = null;
    target.lockLayout1 = null;
    target.bottomLayout = null;
    target.ctrlIv = null;
    target.refreshIv = null;
    target.barrageEt = null;
    target.barrageCtrlIv = null;
    target.lockIv = null;

    this.target = null;
  }
}
