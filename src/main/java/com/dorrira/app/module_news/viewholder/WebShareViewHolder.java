/*
 * Renders the block under an article: a like button, a row of four share targets and an optional
 * ad image. Every tap on them goes through one onClick to a NewsPageListener. The ad, like status
 * and like count are fixed when the holder is constructed, and bind only reads them. The holder
 * itself is the ClickCallback behind each of its debounced listeners, and onClick tells the views
 * apart by id.
 */
package com.dorrira.app.module_news.viewholder;

import android.content.Context;
import android.graphics.Color;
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
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.bean.AdInfo;
import com.dorrira.app.module_news.listener.NewsPageListener;

/**
 * 分享、点赞与广告
 */
public class WebShareViewHolder extends BaseViewHolder implements ClickCallback {
    @BindView(R2.id.share_wechat_layout)
    LinearLayout shareWechatLayout;
    @BindView(R2.id.share_friend_layout)
    LinearLayout shareFriendLayout;
    @BindView(R2.id.share_qq_layout)
    LinearLayout shareQqLayout;
    @BindView(R2.id.share_sina_layout)
    LinearLayout shareSinaLayout;
    @BindView(R2.id.share_layout)
    LinearLayout shareLayout;


    @BindView(R2.id.like_iv)
    ImageView likeIv;
    @BindView(R2.id.like_tv)
    TextView likeTv;
    @BindView(R2.id.like_layout)
    RelativeLayout likeLayout;

    @BindView(R2.id.ad_iv)
    ImageView adIv;
    @BindView(R2.id.close_layout)
    RelativeLayout closeLayout;
    @BindView(R2.id.ad_layout)
    RelativeLayout adLayout;

    /**
     * Set once in the constructor. null means no ad, and bind then hides the ad area.
     */
    private AdInfo adInfo = null;
    private String likeStatus = null;
    private String likeCount = null;

    private NewsPageListener shareListener = null;

    public WebShareViewHolder(View itemView, final AdInfo adInfo, String likeStatus, String likeSum, NewsPageListener listener) {
        super(itemView);

        this.adInfo = adInfo;
        this.likeStatus = likeStatus;
        this.likeCount = likeSum;

        shareListener = listener;
    }

    public void bind(Context context) {
        likeTv.setText(likeCount + "");

        // Status "1" shows the outlined style and removes the click listener, so taps on the like
        // area do nothing. Any other status, null included, shows the filled style and makes the
        // like area clickable.
        if (TextUtils.equals("1", likeStatus)) {

            com.dorvoro.shapeutils.DevShapeUtils.shape(0).setCornerRadius(50.0F).setStroke(1, "#FFDE0000").applyTo(likeLayout);
            likeIv.setImageResource(R.drawable.module_news_web_like_red);
            likeTv.setTextColor(0xFFDE0000);

            likeLayout.setOnClickListener(null);
        } else {

            com.dorvoro.shapeutils.DevShapeUtils.shape(0).setCornerRadius(50.0F).setSolidColor("#FFDE0000").applyTo(likeLayout);
            likeIv.setImageResource(R.drawable.module_news_web_like_white);
            likeTv.setTextColor(Color.WHITE);

            likeLayout.setOnClickListener(new DebouncedClickListener(this));
        }


        // The share row shows only when the stored int preference sp_key_share is 1. When the
        // preference is absent it defaults to 0 and the row is hidden.
        if (AppUtils.getIntPref("sp_key_share", 0) == 1) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }


        // The share listeners are set even when the row is hidden.
        shareFriendLayout.setOnClickListener(new DebouncedClickListener(this));
        shareWechatLayout.setOnClickListener(new DebouncedClickListener(this));
        shareQqLayout.setOnClickListener(new DebouncedClickListener(this));
        shareSinaLayout.setOnClickListener(new DebouncedClickListener(this));

        // With no ad, the close and image listeners are cleared as well, so the ad branches in
        // onClick can only run after an ad was bound.
        if (adInfo != null) {
            adLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadImageSized(context, adIv, adInfo.image, 0, 0, true);

            closeLayout.setOnClickListener(new DebouncedClickListener(this));
            adIv.setOnClickListener(new DebouncedClickListener(this));

        } else {
            adLayout.setVisibility(View.GONE);

            closeLayout.setOnClickListener(null);
            adIv.setOnClickListener(null);

        }
    }

    /**
     * Each branch checks shareListener first. A like tap calls onRefreshComplete, close_layout
     * calls onAdClick and ad_iv calls onAdShow, both with the stored adInfo. The share targets go
     * out as string codes: wechat "0", friend "1", sina "2", qq "3".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.like_layout) {

            if (shareListener != null) {
                shareListener.onRefreshComplete();
            }
        } else if (v.getId() == R.id.close_layout) {

            if (shareListener != null) {
                shareListener.onAdClick(adInfo);
            }
        } else if (v.getId() == R.id.ad_iv) {

            if (shareListener != null) {
                shareListener.onAdShow(adInfo);
            }
        } else if (v.getId() == R.id.share_wechat_layout) {

            if (shareListener != null) {
                shareListener.onShareClick("0");
            }
        } else if (v.getId() == R.id.share_friend_layout) {

            if (shareListener != null) {
                shareListener.onShareClick("1");
            }
        } else if (v.getId() == R.id.share_sina_layout) {

            if (shareListener != null) {
                shareListener.onShareClick("2");
            }
        } else if (v.getId() == R.id.share_qq_layout) {

            if (shareListener != null) {
                shareListener.onShareClick("3");
            }
        }
    }
}
