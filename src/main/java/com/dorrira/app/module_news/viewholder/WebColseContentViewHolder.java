/*
 * Fills a row for a related content item and reports taps on it. The row shows a cover, title,
 * date, an optional video marker and an optional divider header. Each constructor sets one of two
 * listener types and leaves the other null, so the constructor used decides which callback a tap
 * reaches. bind catches any exception and prints it, and the rest of the row keeps what the
 * previous bind set.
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
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.bean.CloseContentInfo;
import com.dorrira.app.module_news.listener.NewsDetailListener;
import com.dorrira.app.module_news.listener.NewsPageListener;

public class WebColseContentViewHolder extends BaseViewHolder {
    @BindView(R2.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R2.id.divide_name_tv)
    TextView divideNameTv;
    @BindView(R2.id.divide_layout)
    RelativeLayout divideLayout;
    @BindView(R2.id.cover_iv)
    ImageView coverIv;
    @BindView(R2.id.video_iv)
    ImageView videoIv;
    @BindView(R2.id.title_tv)
    TextView titleTv;
    @BindView(R2.id.time_tv)
    TextView timeTv;

    private NewsPageListener contentListener = null;
    private NewsDetailListener closeListener = null;

    public WebColseContentViewHolder(View itemView, NewsDetailListener listener) {
        super(itemView);

        closeListener = listener;
    }

    public WebColseContentViewHolder(View itemView, NewsPageListener listener) {
        super(itemView);

        contentListener = listener;
    }

    public void bind(Context context, final CloseContentInfo info, boolean showDivide) {
        try {

            if (info != null) {

                // The divider shows only when showDivide is set, and its label text is cleared
                // each time it is shown.
                if (showDivide) {
                    divideNameTv.setText("");
                    divideLayout.setVisibility(View.VISIBLE);
                } else {
                    divideLayout.setVisibility(View.GONE);
                }

                // type must be a decimal integer. For "3" the video marker shows, and for "1" it
                // is hidden. A null or non-numeric type throws NumberFormatException, which the
                // catch below handles, so the title, date, cover and click listener are not
                // updated for that bind.
                int newsType = Integer.parseInt(info.type);
                if (newsType == 3) {

                    videoIv.setVisibility(View.VISIBLE);
                } else {
                    videoIv.setVisibility(View.GONE);
                }

                titleTv.setText(info.title);
                timeTv.setText(info.cpublishDate);

                ImageLoader.loadImageSized(context, coverIv, info.image, 0, 0, true);

                // Both listener fields are checked at click time. Each constructor sets only one
                // of them, so at most one callback runs per tap.
                rootLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                    @Override
                    public void onClick(View v) {
                        if (contentListener != null) {
                            contentListener.onCloseContentClick(info);
                        }

                        if (closeListener != null) {
                            closeListener.onCloseContentClick(info);
                        }
                    }
                }));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
