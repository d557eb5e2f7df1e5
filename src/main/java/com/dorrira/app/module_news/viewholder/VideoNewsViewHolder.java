/*
 * Fills one video news row from a NewsInfo and sends taps on the row to a NewsListener. The
 * Context and listener given at construction are kept for the holder's life, and bind is called
 * for each item. bind sets each view it touches from the new item, so binding the holder again
 * replaces the earlier content. Any exception during bind is caught and printed, and the views
 * after the failing step keep what the earlier bind set.
 */
package com.dorrira.app.module_news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.TagRenderer;
import com.dorrira.app.module_news.bean.NewsInfo;
import com.dorrira.app.module_news.listener.NewsListener;

public class VideoNewsViewHolder extends BaseViewHolder {
    /**
     * Used by TagRenderer and ImageLoader in bind.
     */
    private Context context = null;
    private NewsListener listener = null;
    @BindView(R2.id.time_tv)
    TextView timeTv;
    @BindView(R2.id.lable_layout)
    LinearLayout lableLayout;
    @BindView(R2.id.cover_iv)
    ImageView coverIv;
    @BindView(R2.id.title_tv)
    TextView titleTv;
    @BindView(R2.id.desc_tv)
    TextView descTv;
    @BindView(R2.id.video_time_tv)
    TextView videoTimeTv;
    @BindView(R2.id.end_layout)
    LinearLayout endLayout;

    @BindView(R2.id.shadow_view)
    View shadowView;

    @BindView(R2.id.rl_video_item)
    RelativeLayout relativeLayout;

    public VideoNewsViewHolder(Context context, View itemView, NewsListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;
    }

    public void bind(final NewsInfo info, boolean isLast) {
        try {
            // isLast shows the footer endLayout only under the final row. The else branch is
            // needed because an earlier bind of this holder may have shown it.
            if (isLast) {
                endLayout.setVisibility(View.VISIBLE);
            } else {
                endLayout.setVisibility(View.GONE);
            }

            // Restyled on every bind, before the info check and whatever info holds.
            com.dorvoro.shapeutils.DevShapeUtils.shape(0).setSolidColor("#66000000").setBottomLeftRadius(5.0F).setBottomRightRadius(5.0F).applyTo(shadowView);


            // With null info, the texts, tags, cover and click listener from the previous bind are
            // left unchanged.
            if (info != null) {

                titleTv.setText(info.title);
                descTv.setText(info.content);
                timeTv.setText(info.publishDate);

                videoTimeTv.setText(info.videoTime);


                // Emptied before TagRenderer.addTags runs, so views from an earlier bind are not
                // kept beside the new label's.
                lableLayout.removeAllViews();
                String label = info.label;
                TagRenderer.addTags(context, lableLayout, label, "#999999");

                ImageLoader.loadImageSized(context, coverIv, info.image, R.drawable.lib_placeholder_video_news, R.drawable.lib_placeholder_video_news, true);

                // The listener field is read at click time, so with a null listener a tap does
                // nothing. info is the final parameter captured for this bind.
                relativeLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onNewsClick(info);
                        }
                    }
                }));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
