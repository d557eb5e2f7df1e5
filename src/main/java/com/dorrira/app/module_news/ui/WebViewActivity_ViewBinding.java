/*
 * Attaches the web view screen's fields to the views in its layout, and later detaches them. The
 * constructor finds nine views by resource id inside the source view and stores each one in the
 * matching field of the target activity. unbind undoes this by setting every field back to null.
 * The layout must be inflated before construction, and unbind may run only once per binding.
 */
package com.dorrira.app.module_news.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_news.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected and
   * rejected.
   */
  protected T target;

  @UiThread
  public WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails at once if the id is missing from the layout or the view has another
    // type, so a layout mismatch surfaces here and not later as a null field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.webview_refreshLayout, "field 'refreshLayout'", DefSwipeRefreshLayout.class);
    target.webViewContentLayout = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'webViewContentLayout'", LinearLayout.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
    // Stored as a plain View, so only presence is checked, not type.
    target.divideView = Utils.findRequiredView(source, R.id.divide_view, "field 'divideView'");
    target.discussLayout = Utils.findRequiredViewAsType(source, R.id.discuss_layout, "field 'discussLayout'", LinearLayout.class);
    target.discussEt = Utils.findRequiredViewAsType(source, R.id.discuss_et, "field 'discussEt'", EditText.class);
    target.collectLayout = Utils.findRequiredViewAsType(source, R.id.collect_layout, "field 'collectLayout'", RelativeLayout.class);
    target.collectIv = Utils.findRequiredViewAsType(source, R.id.collect_iv, "field 'collectIv'", ImageView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.webViewContentLayout = null;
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
