/*
 * Connects WebCommentViewHolder's fifteen view fields to the views in its item layout and releases
 * them. The constructor writes each lookup result straight into the holder's package-visible
 * fields, including the ShapedImageView avatar. unbind nulls all fifteen and then target, after
 * which a further unbind throws.
 */
package com.dorrira.app.module_news.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.ShapedImageView;
import com.dorrira.app.module_news.R;

public class WebCommentViewHolder_ViewBinding<T extends WebCommentViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public WebCommentViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the lookup throw, so the comment layout
        // must hold every id used here with the class named.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        target.divideNameTv = Utils.findRequiredViewAsType(source, R.id.divide_name_tv, "field 'divideNameTv'", TextView.class);
        target.divideLayout = Utils.findRequiredViewAsType(source, R.id.divide_layout, "field 'divideLayout'", RelativeLayout.class);
        // head_iv in the layout must be a ShapedImageView or a subclass, or this cast-checked
        // lookup throws.
        target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ShapedImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.zanTv = Utils.findRequiredViewAsType(source, R.id.zan_tv, "", TextView.class);
        target.zanIv = Utils.findRequiredViewAsType(source, R.id.zan_iv, "", ImageView.class);
        target.zanLayout = Utils.findRequiredViewAsType(source, R.id.zan_layout, "field 'zanLayout'", LinearLayout.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
        target.replyTv1 = Utils.findRequiredViewAsType(source, R.id.reply_tv1, "field 'replyTv1'", TextView.class);
        target.replyTv2 = Utils.findRequiredViewAsType(source, R.id.reply_tv2, "field 'replyTv2'", TextView.class);
        target.replyNumTv = Utils.findRequiredViewAsType(source, R.id.reply_num_tv, "field 'replyNumTv'", TextView.class);
        target.replyLayout = Utils.findRequiredViewAsType(source, R.id.reply_layout, "field 'replyLayout'", LinearLayout.class);
        target.moreCommentBtn = Utils.findRequiredViewAsType(source, R.id.more_comment_btn, "field 'moreCommentBtn'", Button.class);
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
        target.headIv = null;
        target.nameTv = null;
        target.timeTv = null;
        target.zanTv = null;
        target.zanIv = null;
        target.zanLayout = null;
        target.contentTv = null;
        target.replyTv1 = null;
        target.replyTv2 = null;
        target.replyNumTv = null;
        target.replyLayout = null;
        target.moreCommentBtn = null;

        this.target = null;
    }
}
