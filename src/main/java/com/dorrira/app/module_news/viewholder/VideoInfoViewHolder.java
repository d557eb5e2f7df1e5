/*
 * Shows a video's details in one list row and sends its four action buttons to a
 * NewsDetailListener. bindVideoInfo writes title, description, date, browse count and tags, picks
 * the collect and like icons from two flags, and registers the holder itself as the debounced
 * click callback for all four action layouts. onClick then tells the buttons apart by view id.
 */
package com.dorrira.app.module_news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.TagRenderer;
import com.dorrira.app.module_news.listener.NewsDetailListener;
import com.dorrira.app.module_news.bean.NewsInfo;

/**
 * 视频信息项
 */
public class VideoInfoViewHolder extends BaseViewHolder implements ClickCallback{

    @BindView(R2.id.title_tv)
    TextView titleTv;

    @BindView(R2.id.upload_time_tv)
    TextView uploadTimeTv;

    @BindView(R2.id.browse_tv)
    TextView browseTv;

    @BindView(R2.id.lable_layout)
    LinearLayout lableLayout;

    @BindView(R2.id.desc_tv)
    TextView descTv;

    @BindView(R2.id.collect_iv)
    ImageView collectIv;

    @BindView(R2.id.collect_layout)
    RelativeLayout collectLayout;

    @BindView(R2.id.zan_iv)
    ImageView zanIv;

    @BindView(R2.id.zan_layout)
    RelativeLayout zanLayout;

    @BindView(R2.id.comment_layout)
    RelativeLayout commentLayout;

    @BindView(R2.id.share_layout)
    RelativeLayout shareLayout;

    private NewsDetailListener listener;

    public VideoInfoViewHolder(View itemView, NewsDetailListener listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * A flag equal to "1" shows the selected icon. Any other value, including null, shows the
     * default icon, because TextUtils.equals accepts nulls.
     */
    public void bindVideoInfo(Context context,NewsInfo newsInfo,String collectFlag,String zanFlag){

        if(newsInfo != null){
            titleTv.setText(newsInfo.title);

            descTv.setText(newsInfo.content);
            uploadTimeTv.setText(newsInfo.publishDate);
            browseTv.setText(newsInfo.browseCount);

            // An empty or null label hides the tag row. Otherwise old tags are removed before new
            // ones are added, so a reused row does not keep stale tags.
            if(TextUtils.isEmpty(newsInfo.label)){
                lableLayout.setVisibility(View.GONE);
            }else{
                lableLayout.setVisibility(View.VISIBLE);
                lableLayout.removeAllViews();
                TagRenderer.addTags(context, lableLayout, newsInfo.label, "#999999");
            }

            if (TextUtils.equals("1", collectFlag)) {
                collectIv.setImageResource(R.drawable.module_news_collect_focus);
            } else {
                collectIv.setImageResource(R.drawable.module_news_collect_default);
            }

            if (TextUtils.equals("1", zanFlag)) {
                zanIv.setImageResource(R.drawable.module_news_video_zan_red);
            } else {
                zanIv.setImageResource(R.drawable.module_news_video_zan_gray);
            }

            // Each layout gets its own debounce wrapper, but all of them share this holder as the
            // callback.
            collectLayout.setOnClickListener(new DebouncedClickListener(this));
            zanLayout.setOnClickListener(new DebouncedClickListener(this));
            commentLayout.setOnClickListener(new DebouncedClickListener(this));
            shareLayout.setOnClickListener(new DebouncedClickListener(this));
        }
    }

    /**
     * Calls one listener method per action layout, chosen by the clicked view's id. Nothing
     * happens when the listener is null or the id is not one of the four layouts.
     */
    @Override
    public void onClick(View itemView) {
        if(listener != null){
            if(itemView.getId() == R.id.collect_layout){
                listener.onLikeClick();
            }else if(itemView.getId() == R.id.zan_layout){
                listener.onCollectClick();
            }else if(itemView.getId() == R.id.comment_layout){
                listener.onDetailLoaded();
            }else if(itemView.getId() == R.id.share_layout){
                listener.onReplyClick();
            }
        }
    }
}
