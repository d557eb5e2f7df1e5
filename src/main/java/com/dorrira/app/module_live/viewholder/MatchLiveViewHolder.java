/*
 * Fills one match row in a list: the two team logos and names, the group name and date, the two
 * scores, and a status button whose label and colours follow the match state. The holder keeps the
 * callback given at construction, and bindData installs debounced click handlers on both the
 * button and the whole row that hand the bound LiveMatchInfo to that callback. The view fields are
 * filled by MatchLiveViewHolder_ViewBinding, so bindData only works between binding and unbind.
 */
package com.dorrira.app.module_live.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.R2;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.listener.ResultCallback;

public class MatchLiveViewHolder extends BaseViewHolder {
    @BindView(R2.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R2.id.group_tv)
    TextView groupTv;
    @BindView(R2.id.time_tv)
    TextView timeTv;
    @BindView(R2.id.country1_iv)
    ImageView country1Iv;
    @BindView(R2.id.country1_tv)
    TextView country1Tv;
    @BindView(R2.id.country2_iv)
    ImageView country2Iv;
    @BindView(R2.id.country2_tv)
    TextView country2Tv;
    @BindView(R2.id.team1_score_tv)
    TextView team1ScoreTv;
    @BindView(R2.id.team2_score_tv)
    TextView team2ScoreTv;
    @BindView(R2.id.live_btn)
    TextView liveBtn;

    /**
     * May be null, in which case taps on the row or button do nothing.
     */
    private ResultCallback listener = null;

    public MatchLiveViewHolder(View itemView, ResultCallback listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * 绑定数据对象
     * @param info 数据对象
     */
    public void bindData(final Context context, final LiveMatchInfo info) {
        // A null info changes nothing, so a reused holder keeps showing the previous match.
        if (info != null) {

            // Logo paths in the bean are relative and get a fixed host in front; a null logo field
            // becomes the text "null" in the path. The 0, 0 and true are passed to loadImageSized
            // as given.
            ImageLoader.loadImageSized(context, country1Iv, "http://www.sports-api.example" + info.logo1, 0, 0, true);
            ImageLoader.loadImageSized(context, country2Iv, "http://www.sports-api.example" + info.logo2, 0, 0, true);

            groupTv.setText(info.name);
            timeTv.setText(info.matchDate);

            country1Tv.setText(info.player1);
            country2Tv.setText(info.player2);

            String result = info.result;
            // Scores are written only when the result splits into exactly two parts, e.g. "2:1"
            // gives 2 and 1. An empty or differently shaped result leaves both scores blank.
            team1ScoreTv.setText("");
            // Both scores are cleared first because a reused holder would otherwise keep the
            // scores of the match it showed before.
            team2ScoreTv.setText("");
            if (!TextUtils.isEmpty(result)) {
                // split takes a regular expression, and ':' is literal in it, so "3:0" gives
                // ["3","0"]. "3:0:1" gives three parts, and "3:" gives one part because trailing
                // empty strings are dropped, so both leave the scores blank.
                String[] arrs = result.split(":");
                if (arrs != null && arrs.length == 2) {
                    team1ScoreTv.setText(arrs[0]);
                    team2ScoreTv.setText(arrs[1]);
                }
            }

            // A null or non-numeric state makes parseInt throw here, before any button styling or
            // click setup runs. The names, date and scores set above stay in place.
            try{
                int state = Integer.parseInt(info.state);

                liveBtn.setOnClickListener(null);
                rootLayout.setOnClickListener(null);

                // 0 shows the grey not-started label and 1 the red live label. Any other value,
                // including negatives, shows the grey ended label.
                if (state == 0) {
                    liveBtn.setText("未开始");
                    liveBtn.setTextColor(0xff666666);
                    liveBtn.setBackgroundResource(R.drawable.module_live_live_btn_gray);
                } else if(state == 1) {
                    liveBtn.setText("直播");
                    liveBtn.setTextColor(Color.parseColor("#E84025"));
                    liveBtn.setBackgroundResource(R.drawable.module_live_live_btn_red);
                }else {
                    liveBtn.setText("已结束");
                    liveBtn.setTextColor(0xff666666);
                    liveBtn.setBackgroundResource(R.drawable.module_live_live_btn_gray);
                }

                // Both handlers capture the info passed to this call. Each bind installs new
                // handlers, so a rebound holder reports its newest match.
                liveBtn.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onResult(info);
                        }
                    }
                }));
                rootLayout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onResult(info);
                        }
                    }
                }));
            }catch (Exception e) {
                // Failures are only printed, and the row stays visible.
                e.printStackTrace();
            }
        }
    }
}
