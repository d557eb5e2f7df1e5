/*
 * Fills LiveSetupDialog's seven @BindView fields from an inflated view and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which throws if a view is missing or
 * has the wrong class, so the layout must contain all seven. unbind nulls every field and then the
 * target reference, which makes the binding single-use.
 */
package com.dorrira.app.module_live.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.SwitchButton;
import com.dorrira.app.module_live.R;

public class LiveSetupDialog_ViewBinding<T extends LiveSetupDialog> implements Unbinder {
  protected T target;

  @UiThread
  public LiveSetupDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Lookup order doesn't matter, but one missing id aborts construction before the remaining
    // fields are set.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", SwitchButton.class);
    target.brightSb = Utils.findRequiredViewAsType(source, R.id.bright_sb, "field 'brightSb'", SeekBar.class);
    target.brightTv = Utils.findRequiredViewAsType(source, R.id.bright_tv, "field 'brightTv'", TextView.class);
    target.voiceSb = Utils.findRequiredViewAsType(source, R.id.voice_sb, "field 'voiceSb'", SeekBar.class);
    target.voiceTv = Utils.findRequiredViewAsType(source, R.id.voice_tv, "field 'voiceTv'", TextView.class);
    target.recylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recylerView'", DefRecylerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // After one unbind the target is null, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootLayout = null;
    target.switchBtn = null;
    target.brightSb = null;
    target.brightTv = null;
    target.voiceSb = null;
    target.voiceTv = null;
    target.recylerView = null;

    this.target = null;
  }
}
