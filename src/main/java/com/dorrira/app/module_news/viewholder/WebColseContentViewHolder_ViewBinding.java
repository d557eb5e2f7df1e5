/*
 * Connects WebColseContentViewHolder's seven view fields to the views in its item layout and
 * releases them again. The constructor assigns each field directly from a lookup under source,
 * which needs those fields to stay package-visible. unbind sets the same fields to null and then
 * clears target, so it can run only once per binding.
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

public class WebColseContentViewHolder_ViewBinding<T extends WebColseContentViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public WebColseContentViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if its id is absent under source or the view is
        // not of the requested class. A layout missing any of these ids therefore fails here
        // rather than later in bind.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        target.divideNameTv = Utils.findRequiredViewAsType(source, R.id.divide_name_tv, "field 'divideNameTv'", TextView.class);
        target.divideLayout = Utils.findRequiredViewAsType(source, R.id.divide_layout, "field 'divideLayout'", RelativeLayout.class);
        target.coverIv = Utils.findRequiredViewAsType(source, R.id.cover_iv, "field 'coverIv'", ImageView.class);
        target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.rootLayout = null;
        target.divideNameTv = null;
        target.divideLayout = null;
        target.coverIv = null;
        target.videoIv = null;
        target.titleTv = null;
        target.timeTv = null;

        this.target = null;
    }
}
