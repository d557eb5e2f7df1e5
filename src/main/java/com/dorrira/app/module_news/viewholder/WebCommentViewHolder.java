/*
 * Renders one comment row: avatar, name, date, text, a like count with liked or unliked styling,
 * up to two reply previews with a total reply count, an optional divider header and an optional
 * more button. Each of the three constructors stores one of three listener types and leaves the
 * others null. Each click handler calls the matching method on whichever listener is set. bind
 * installs the final listeners on the like area and the more button after setZanState and the
 * showMore branch have run, so its later assignments are the ones that stay.
 */
package com.dorrira.app.module_news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.lib_common.widgets.ShapedImageView;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.bean.SecondaryDiscussInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.listener.CommentActionListener;
import com.dorrira.app.module_news.listener.NewsDetailListener;
import com.dorrira.app.module_news.listener.NewsPageListener;

import java.util.ArrayList;

public class WebCommentViewHolder extends BaseViewHolder {
    @BindView(R2.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R2.id.divide_name_tv)
    TextView divideNameTv;
    @BindView(R2.id.divide_layout)
    RelativeLayout divideLayout;

    @BindView(R2.id.head_iv)
    ShapedImageView headIv;

    @BindView(R2.id.name_tv)
    TextView nameTv;
    @BindView(R2.id.time_tv)
    TextView timeTv;
    @BindView(R2.id.zan_tv)
    TextView zanTv;
    @BindView(R2.id.zan_iv)
    ImageView zanIv;
    @BindView(R2.id.zan_layout)
    LinearLayout zanLayout;
    @BindView(R2.id.content_tv)
    TextView contentTv;
    @BindView(R2.id.reply_tv1)
    TextView replyTv1;
    @BindView(R2.id.reply_tv2)
    TextView replyTv2;
    @BindView(R2.id.reply_num_tv)
    TextView replyNumTv;
    @BindView(R2.id.reply_layout)
    LinearLayout replyLayout;

    @BindView(R2.id.more_comment_btn)
    Button moreCommentBtn;

    /**
     * Only the listener given to the constructor used is non-null; the other two stay null for the
     * holder's life.
     */
    private NewsPageListener contentListener = null;
    private CommentActionListener replyListener = null;
    private NewsDetailListener closeListener = null;

    public WebCommentViewHolder(View itemView, CommentActionListener listener) {
        super(itemView);

        replyListener = listener;
    }

    public WebCommentViewHolder(View itemView, NewsDetailListener listener) {
        super(itemView);

        closeListener = listener;
    }

    public WebCommentViewHolder(View itemView, NewsPageListener listener) {
        super(itemView);

        contentListener = listener;
    }

    /**
     * discuss must be non-null, because its fields are read with no null check and outside any
     * try, so a null item throws out of bind. position is passed unchanged to the onCommentClickAt
     * callbacks.
     */
    public void bind(Context context, final SecondaryDiscussList discuss, boolean showDivide, boolean showMore, final int position) {
        if (showDivide) {
            divideLayout.setVisibility(View.VISIBLE);
            divideNameTv.setText("");
        } else {
            divideLayout.setVisibility(View.GONE);
        }

        // The listener set in this branch is replaced further down, where moreCommentBtn gets its
        // listener whatever showMore is. When showMore is false the button is GONE and cannot be
        // tapped.
        if (showMore) {
            moreCommentBtn.setVisibility(View.VISIBLE);
            moreCommentBtn.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                @Override
                public void onClick(View v) {

                }
            }));
        } else {
            moreCommentBtn.setVisibility(View.GONE);
            moreCommentBtn.setOnClickListener(null);
        }
        com.dorvoro.shapeutils.DevShapeUtils.shape(0).setSolidColor("#FFF2F2F2")
                .setCornerRadius(50.0F).applyTo(moreCommentBtn);

        setZanState(discuss.liked);
        ImageLoader.loadImageSized(context, headIv, discuss.userHead, R.drawable.module_news_placeholder_discuss_user,
                R.drawable.module_news_placeholder_discuss_user, true);
        nameTv.setText(discuss.userName);
        timeTv.setText(discuss.commentDate);
        contentTv.setText(discuss.comment);

        // like is parsed only to cap what is shown: "1500" shows "999+" and "42" shows "42" as
        // given. A null or non-numeric value throws, is printed, and leaves zanTv with the
        // previous bind's text.
        try {
            String count = discuss.like;
            int countInt = Integer.parseInt(count);

            if (countInt > 999) {
                zanTv.setText("999+");
            } else {
                zanTv.setText(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ArrayList<SecondaryDiscussInfo> list = discuss.cmts;
        // Only the first two replies are previewed, and a null or empty list hides the whole reply
        // area.
        if (list != null && list.size() > 0) {

            replyLayout.setVisibility(View.VISIBLE);
            int size = list.size();
            SecondaryDiscussInfo info1 = list.get(0);

            replyTv1.setVisibility(View.VISIBLE);
            replyTv1.setText(info1.userName + ":" + info1.comment);
            // With a single reply the second line is hidden, since an earlier bind may have shown
            // it.
            if (size >= 2) {
                SecondaryDiscussInfo info2 = list.get(1);
                replyTv2.setVisibility(View.VISIBLE);
                replyTv2.setText(info2.userName + ":" + info2.comment);
            } else {
                replyTv2.setVisibility(View.GONE);
            }

            // sum is the total shown beside the previews. "5" shows the count, while "2", "0" or
            // an unparsable sum (left at 0) hides it, since at most two replies are previewed.
            int replyNum = 0;
            try {
                replyNum = Integer.parseInt(discuss.sum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (replyNum > 2) {
                replyNumTv.setVisibility(View.VISIBLE);
                replyNumTv.setText("" + replyNum + "");
            } else {
                replyNumTv.setVisibility(View.GONE);
            }

        } else {

            replyLayout.setVisibility(View.GONE);
        }

        // Each click handler checks the three listener fields at click time and calls the
        // same-named method on every non-null one.
        rootLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) {
                    contentListener.onCommentClick(discuss);
                }

                if (replyListener != null) {
                    replyListener.onCommentClick(discuss);
                }

                if (closeListener != null) {
                    closeListener.onCommentClick(discuss);
                }
            }
        }));

        zanLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) {
                    contentListener.onCommentClickAt(discuss, position);
                }

                if (replyListener != null) {
                    replyListener.onCommentClickAt(discuss, position);
                }

                if (closeListener != null) {
                    closeListener.onCommentClickAt(discuss, position);
                }
            }
        }));

        // This is the listener the button keeps. It calls onHide on a NewsPageListener and
        // onRetryClick on a NewsDetailListener, and nothing for a CommentActionListener.
        moreCommentBtn.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) {
                    contentListener.onHide();
                }

                if (closeListener != null) {
                    closeListener.onRetryClick();
                }
            }
        }));
    }

    /**
     * liked "0" gives grey text and the plain icon. Any other value, null included, gives the red
     * colour and the red icon. The zanLayout listener set here is replaced when bind installs its
     * own afterwards.
     */
    private void setZanState(String liked) {
        if (TextUtils.equals("0", liked)) {

            zanTv.setTextColor(0xFF999999);
            zanIv.setImageResource(R.drawable.module_news_zan);

            zanLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                @Override
                public void onClick(View v) {

                }
            }));
        } else {

            zanTv.setTextColor(0xFFFF4200);
            zanIv.setImageResource(R.drawable.module_news_zan_red);

            zanLayout.setOnClickListener(null);
        }
    }
}
