/*
 * Fills one news list row that shows a single cover image. The adapter creates it with a context
 * and a NewsListener, then calls bindNormalNews each time the row is reused. That call writes the
 * title, date, tags, comment count and cover from a NewsInfo, and sets a debounced click handler
 * that reports the item to the listener.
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
import com.dorrira.app.module_news.listener.NewsListener;
import com.dorrira.app.module_news.bean.NewsInfo;

public class NormalNewsViewHolder extends BaseViewHolder {

    @BindView(R2.id.time_tv)
    TextView timeTv;

    @BindView(R2.id.cover_iv)
    ImageView coverIv;

    @BindView(R2.id.title_tv)
    TextView titleTv;

    @BindView(R2.id.lable_layout)
    LinearLayout lableLayout;

    @BindView(R2.id.discuss_tv)
    TextView discussNumTv;

    @BindView(R2.id.end_layout)
    LinearLayout endLayout;

    @BindView(R2.id.rl_normal_item)
    RelativeLayout relativeLayout;

    /**
     * Kept for the holder's lifetime and used when rendering tags and loading the cover.
     */
    private Context context = null;
    private NewsListener listener = null;

    public NormalNewsViewHolder(Context context, View itemView, NewsListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 绑定普通新闻
     * @param isEnd 是否到尾部
     */
    public void bindNormalNews(final NewsInfo newsInfo,boolean isEnd) {

        try {

            // The footer is toggled before the null check, so it follows isEnd even when there is
            // no item.
            if (isEnd) {
                endLayout.setVisibility(View.VISIBLE);
            } else {
                endLayout.setVisibility(View.GONE);
            }

            if (newsInfo != null) {
                titleTv.setText(newsInfo.title);
                timeTv.setText(newsInfo.publishDate);

                //标签
                lableLayout.removeAllViews();
                // The tags cleared just above are rebuilt from label, so a recycled row does not
                // keep the previous item's tags.
                String label = newsInfo.label;
                TagRenderer.addTags(context, lableLayout, label, "#999999");

                // A non-numeric commentNum makes parseInt throw. The catch below swallows it, so
                // the cover and click handler are skipped for this call. Values over 999 are shown
                // as empty text, for example "1500" gives "".
                int num = Integer.parseInt(newsInfo.commentNum);
                if (num > 999) {
                    discussNumTv.setText("");
                } else {
                    discussNumTv.setText(num + "");
                }

                // The same placeholder is used while loading and on failure.
                ImageLoader.loadImageSized(context, coverIv, newsInfo.image, R.drawable.lib_placeholder_normal_news, R.drawable.lib_placeholder_normal_news, true);

                // The handler is replaced on each bind so that it captures the current newsInfo.
                relativeLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onNewsClick(newsInfo);
                        }
                    }
                }));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
