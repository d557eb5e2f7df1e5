/*
 * Connects VideoNewsViewHolder's view fields to the views in its item layout and later releases
 * them. The constructor looks up each view by id under source and writes it straight into the
 * holder's fields, so those fields must stay package-visible rather than private. unbind nulls the
 * same nine fields and then drops target.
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

/**
 * 视频新闻ViewHolder的视图绑定
 */
public class VideoNewsViewHolder_ViewBinding<T extends VideoNewsViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public VideoNewsViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing under source or
        // the view has another class. The layout must therefore contain all nine ids.
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.coverIv = Utils.findRequiredViewAsType(source, R.id.cover_iv, "field 'coverIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
        target.lableLayout = Utils.findRequiredViewAsType(source, R.id.lable_layout, "field 'lableLayout'", LinearLayout.class);
        target.videoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'videoTimeTv'", TextView.class);
        target.endLayout = Utils.findRequiredViewAsType(source, R.id.end_layout, "field 'endLayout'", LinearLayout.class);
        target.shadowView = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_item, "field 'relativeLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.timeTv = null;
        target.coverIv = null;
        target.titleTv = null;
        target.descTv = null;
        target.lableLayout = null;
        target.videoTimeTv = null;
        target.endLayout = null;
        target.shadowView = null;
        target.relativeLayout = null;

        this.target = null;
    }
}
