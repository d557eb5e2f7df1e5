/*
 * Renders one second-level comment into a single text view and reports taps on it. bindDiscuss
 * builds the text in order: the user name with a colour, an optional reply name, the comment, then
 * the date. It places the date on the same line or on the next one, based on measured text widths.
 * Taps go to the ReplyInfoListener given at construction.
 */
package com.dorrira.app.module_news.viewholder;

import android.graphics.Rect;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.listener.ReplyInfoListener;
import com.dorrira.app.module_news.bean.SecondaryDiscussInfo;

/**
 * 二级评论项
 */
public class SecondaryDiscussViewHolder extends BaseViewHolder {

    @BindView(R2.id.content_tv)
    TextView contentTv;

    private ReplyInfoListener listener = null;

    public SecondaryDiscussViewHolder(View itemView,ReplyInfoListener listener){
        super(itemView);
        this.listener = listener;
    }

    public void bindDiscuss(final SecondaryDiscussInfo info){
        if(info != null){
            // The name prefix is HTML so that it keeps its own colour. The later appended parts
            // are plain text and keep the view's default style.
            String name = "<font color='#333333'>" + info.userName + "\uff1a<font/>";

            // setText resets the view, so any text from a previous bind is replaced before the
            // appends below.
            contentTv.setText(Html.fromHtml(name));

            //回复XXX
            if(!TextUtils.isEmpty(info.replyName)){
                String reply = info.replyName + "";
                contentTv.append(reply);
            }
            contentTv.append(info.comment);

            //判断时间是在同一行还是下一行

            if(!TextUtils.isEmpty(info.commentDate)) {

                int widthResult;
                // Approximates the usable line width as the screen width minus a fixed margin
                // dimension.
                int maxWidth = ScreenSupport.SCREEN_WIDTH - AppUtils.getDimensionPixels(R.dimen.dimen_size_30);

                TextPaint paint = contentTv.getPaint();
                Rect boundsParent = new Rect();
                String strText = contentTv.getText().toString();
                paint.getTextBounds(strText, 0, strText.length(), boundsParent);

                int widthParent = boundsParent.width();

                Rect boundsChild = new Rect();
                paint.getTextBounds(info.commentDate, 0, info.commentDate.length(), boundsChild);
                int widthChild = boundsChild.width();

                // widthParent % maxWidth estimates how much of the last wrapped line is used, and
                // the date's width is added to it. For example, with maxWidth 1000, text 2300 and
                // date 150: 300 + 150 = 450, so the date goes on the same line. With text 1900:
                // 900 + 150 = 1050, which is at least 1000, so a newline comes first.
                widthResult = widthParent % maxWidth + widthChild;

                if(widthResult >= maxWidth) {
                    contentTv.append("\n");
                    contentTv.append(info.commentDate);
                }else{
                    contentTv.append("  " + info.commentDate);
                }
            }

            // The listener receives the same info object that was bound.
            contentTv.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onReplyClick(info);
                    }
                }
            }));
        }
    }
}
