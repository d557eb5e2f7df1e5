/*
 * Binds the views of a search title bar to a SearchTitleBar's fields, and later clears them. The
 * constructor finds each view by id inside source and casts it to the field's type. unbind nulls
 * the same fields and then drops the target, so the two lists must change together whenever a
 * field is added or removed. A second unbind throws, because target is already null after the
 * first.
 */
package com.dorrira.app.lib_common.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.R;

public class SearchTitleBar_ViewBinding<T extends SearchTitleBar> implements Unbinder {
  /**
   * Kept until unbind runs; a null value marks the binding as already released.
   */
  protected T target;

  @UiThread
  public SearchTitleBar_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from source
    // or the view has another type, so a layout lacking any of these views cannot be bound.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.search_title_bar_title_tv, "field 'titleTv'", TextView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.leftLayout, "field 'leftLayout'", RelativeLayout.class);
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.leftIv, "field 'leftIv'", ImageView.class);
    target.appNameTv = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'appNameTv'", TextView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.search_title_bar_right_layout, "field 'rightLayout'", RelativeLayout.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", RelativeLayout.class);
    target.calendarTv = Utils.findRequiredViewAsType(source, R.id.calendar_tv, "field 'calendarTv'", TextView.class);
    target.rightIV = Utils.findRequiredViewAsType(source, R.id.search_title_bar_right_iv, "field 'rightIV'", ImageView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.searchIv = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'searchIv'", ImageView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEt'", TextView.class);
    // divideView is fetched as a plain View, so no type check is made on it.
    target.divideView = Utils.findRequiredView(source, R.id.divide_view, "field 'divideView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.leftLayout = null;
    target.leftIv = null;
    target.appNameTv = null;
    target.rightLayout = null;
    target.calendarLayout = null;
    target.calendarTv = null;
    target.rightIV = null;
    target.searchLayout = null;
    target.searchIv = null;
    target.searchEt = null;
    target.divideView = null;

    this.target = null;
  }
}
