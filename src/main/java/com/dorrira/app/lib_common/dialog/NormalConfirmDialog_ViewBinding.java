/*
 * Connects NormalConfirmDialog's @BindView fields to the views of an inflated layout. The
 * constructor looks each id up in the source view and assigns the result to the target, and unbind
 * later clears every field and the target reference, so a binding can be unbound only once.
 */
package com.dorrira.app.lib_common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.R;

public class NormalConfirmDialog_ViewBinding<T extends NormalConfirmDialog> implements Unbinder {
  protected T target;

  @UiThread
  public NormalConfirmDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The findRequired lookups throw if an id is missing from the layout or has the wrong type, so
    // the layout must contain all seven views.
    target.stateIv = Utils.findRequiredViewAsType(source, R.id.stateIv, "field 'stateIv'", ImageView.class);
    target.divideView = Utils.findRequiredView(source, R.id.divideView, "field 'divideView'");
    target.btnDivideView = Utils.findRequiredView(source, R.id.btnDivideView, "field 'btnDivideView'");
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout, "field 'btnLayout'", LinearLayout.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.negTv = Utils.findRequiredViewAsType(source, R.id.neg_tv, "field 'negTv'", TextView.class);
    target.posTv = Utils.findRequiredViewAsType(source, R.id.pos_tv, "field 'posTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stateIv = null;
    target.divideView = null;
    target.btnDivideView = null;
    target.btnLayout = null;
    target.msgTv = null;
    target.negTv = null;
    target.posTv = null;

    this.target = null;
  }
}
