/*
 * Fills one news list row that shows three cover images. The adapter creates the holder with a
 * context and a NewsListener, then calls bindImageNews every time the row is reused. That call
 * writes the title, date, tags, comment count and covers from a NewsInfo, and installs a debounced
 * click handler that passes the item back to the listener.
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

public class ImageNewsViewHolder extends BaseViewHolder {

    @BindView(R2.id.time_tv)
    TextView timeTv;

    @BindView(R2.id.cover_iv1)
    ImageView coverIv1;

    @BindView(R2.id.cover_iv2)
    ImageView coverIv2;

    @BindView(R2.id.cover_iv3)
    ImageView coverIv3;

    @BindView(R2.id.title_tv)
    TextView titleTv;

    @BindView(R2.id.discuss_tv)
    TextView discussNumTv;

    @BindView(R2.id.end_layout)
    LinearLayout endLayout;

    @BindView(R2.id.lable_layout)
    LinearLayout lableLayout;

    @BindView(R2.id.rl_image_item)
    RelativeLayout relativeLayout;

    /**
     * Kept for the holder's lifetime and used for tag rendering and image loading.
     */
    private Context context = null;
    private NewsListener listener = null;

    public ImageNewsViewHolder(Context context,View itemView,NewsListener listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;
    }

    /**
     * isEnd toggles the footer under the row, and this happens even when newsInfo is null.
     */
    public void bindImageNews(final NewsInfo newsInfo,boolean isEnd) {
        try {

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
                // Old tags are removed just above because a recycled row would otherwise keep the
                // previous item's tags.
                String label = newsInfo.label;
                TagRenderer.addTags(context, lableLayout, label, "#999999");

                // commentNum must be a decimal integer string. Otherwise parseInt throws, the
                // catch below swallows it, and the covers and click handler are not set on this
                // call. Counts above 999 show empty text: "1000" gives "", while "42" gives "42".
                int num = Integer.parseInt(newsInfo.commentNum);
                if (num > 999) {
                    discussNumTv.setText("");
                } else {
                    discussNumTv.setText(num + "");
                }

                String strImages = newsInfo.image;
                // image is a comma-separated URL list, and only the first three entries are
                // loaded. With fewer than three, for example "a,b", no cover is loaded and the
                // views keep their old images.
                String[] imageArr = strImages.split(",");
                if(imageArr != null && imageArr.length >= 3){
                    ImageLoader.loadImageSized(context, coverIv1, imageArr[0], R.drawable.lib_placeholder_image_news, R.drawable.lib_placeholder_image_news, true);
                    ImageLoader.loadImageSized(context, coverIv2, imageArr[1], R.drawable.lib_placeholder_image_news, R.drawable.lib_placeholder_image_news, true);
                    ImageLoader.loadImageSized(context, coverIv3, imageArr[2], R.drawable.lib_placeholder_image_news, R.drawable.lib_placeholder_image_news, true);
                }

                // A new handler is set on every bind so that the captured newsInfo matches the
                // item now in the row.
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
