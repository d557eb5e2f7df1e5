/*
 * Renders one chat row into a single TextView and picks its text, color, padding and background
 * from the row's type string. Type "1" gives a padded grey rounded pill holding an HTML-formatted
 * welcome with the name, "2" shows name and message, "3" shows the own-message prefix in red, and
 * any other type, including null, shows a fixed unknown-message text.
 */
package com.dorrira.app.module_live.viewholder;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.bean.ChatInfo;

public class ChatViewHolder extends BaseViewHolder {

    @BindView(R.id.msg_tv)
    TextView msgTv;

    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    public void bindChatInfo(ChatInfo chatInfo) {
        // A null chatInfo returns without touching the view, so the row keeps what the previous
        // bind put there.
        if (chatInfo != null) {
            // Holders are reused, so color, padding and background are reset first; without this,
            // a type "1" pill or red text from an earlier row would carry over.
            msgTv.setTextColor(0xff333333);
            msgTv.setPadding(0, 0, 0, 0);
            msgTv.setBackgroundColor(Color.TRANSPARENT);
            String type = chatInfo.type;
            if (TextUtils.equals("1", type)) {
                int p = AppUtils.getDimensionPixels(R.dimen.dimen_size_5);
                int ph = AppUtils.getDimensionPixels(R.dimen.dimen_size_15);
                msgTv.setPadding(ph, p, ph, p);
                // the user name is escaped so it cannot inject markup
                String str = "欢迎：<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(chatInfo.name)) + "<font/>进入直播间";
                msgTv.setText(Html.fromHtml(str));
                DevShapeUtils.shape(0).setCornerRadius(50.0F).setSolidColor("#FFCCCCCC").applyTo(msgTv);
            } else if (TextUtils.equals("2", type)) {
                // A null name or message is concatenated as the text "null".
                msgTv.setText(chatInfo.name + "：" + chatInfo.message);
            } else if (TextUtils.equals("3", type)) {
                msgTv.setTextColor(0xffff0000);
                msgTv.setText("我自己：" + chatInfo.message);
            } else {
                msgTv.setText("未知消息");
            }

        }
    }
}
