/*
 * Shows a strip of seven date cells from a list of seven date strings in yyyy-MM-dd form, each
 * cell being a layout that wraps a TextView. bindDates parses each string to its day of month and
 * writes that number into the cell. It marks the selected date in red or the current position in
 * grey, and attaches a click handler that reports the tapped date and its list index to the
 * ResultCallback given at construction. The callback is kept in a field and read only when a tap
 * happens.
 */
package com.dorrira.app.module_live.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.listener.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.List;

public class MatchDateViewHolder extends BaseViewHolder {

    @BindView(R.id.week_day_layout1)
    RelativeLayout layout1;
    @BindView(R.id.week_day_tv1)
    TextView tv1;
    @BindView(R.id.week_day_layout2)
    RelativeLayout layout2;
    @BindView(R.id.week_day_tv2)
    TextView tv2;

    @BindView(R.id.week_day_layout3)
    RelativeLayout layout3;
    @BindView(R.id.week_day_tv3)
    TextView tv3;

    @BindView(R.id.week_day_layout4)
    RelativeLayout layout4;
    @BindView(R.id.week_day_tv4)
    TextView tv4;
    @BindView(R.id.week_day_layout5)
    RelativeLayout layout5;
    @BindView(R.id.week_day_tv5)
    TextView tv5;

    @BindView(R.id.week_day_layout6)
    RelativeLayout layout6;
    @BindView(R.id.week_day_tv6)
    TextView tv6;

    @BindView(R.id.week_day_layout7)
    RelativeLayout layout7;
    @BindView(R.id.week_day_tv7)
    TextView tv7;

    /**
     * Read by every cell's click handler at tap time, not at bind time; when null, taps do
     * nothing.
     */
    private ResultCallback listener = null;


    public MatchDateViewHolder(View itemView, ResultCallback callback) {
        super(itemView);
        this.listener = callback;
    }

    /**
     * List entry i goes to cell i+1. mSelePosition is a list index, and mSelectedDate and
     * originSelectedDate are date strings compared by exact text.
     */
    public void bindDates(final List<String> dates, int mSelePosition, String mSelectedDate, String originSelectedDate) {
        // A null list or any size other than seven returns without touching the views, so the
        // strip keeps whatever the last full bind left.
        if (dates != null && dates.size() == 7) {
            // A single try wraps the whole loop, so if one string fails to parse, cells before it
            // are already updated and cells from it onward keep their old text, colors and
            // listeners.
            try {
                for (int i = 0; i < dates.size(); i++) {
                    final String item = dates.get(i);
                    // A new formatter is made for each entry. Its default parsing is lenient and
                    // does not reject text after the day part.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String date = item;

                    // An empty or null entry is skipped, and that cell keeps its previous day
                    // text, colors and click listener.
                    if (TextUtils.isEmpty(date)) {
                        continue;
                    }

                    // getDate gives the day of month, 1 to 31, in the default time zone as an int,
                    // so an entry ending in "-05" shows "5" with no leading zero.
                    final String day = "" + format.parse(date).getDate();//取某天

                    // Every case runs the same steps on its own view pair: set the day, reset the
                    // text to black, choose the background, then replace the click listener.
                    switch (i) {//第1个
                        case 0:
                            tv1.setText(day);
                            tv1.setTextColor(Color.BLACK);
                            // Red with white text needs both tests to pass: this entry equals
                            // mSelectedDate, and mSelectedDate equals originSelectedDate. When the
                            // two selections differ, no cell turns red and only the cell at
                            // mSelePosition gets a fill.
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv1.setTextColor(Color.WHITE);
                                applyTint(tv1, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv1, "#FFC3C3C3");
                            } else {
                                // A plain transparent color replaces any rounded shape that an
                                // earlier bind of this reused holder applied.
                                tv1.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // The handler captures item and dates and looks the index up again at
                            // tap time rather than using i. With duplicate dates, a tap on a later
                            // copy reports the first copy's index.
                            layout1.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // Reports the tapped date string and its index through the
                                        // callback's onError, the only way this holder signals a
                                        // tap.
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;
                        case 1://第2个
                            // Example: with mSelePosition 1 and no red match anywhere, only this
                            // cell turns grey and the other six go transparent.
                            tv2.setText(day);
                            tv2.setTextColor(Color.BLACK);
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv2.setTextColor(Color.WHITE);
                                applyTint(tv2, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv2, "#FFC3C3C3");
                            } else {
                                tv2.setBackgroundColor(Color.TRANSPARENT);
                            }
                            layout2.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;
                        case 2://第3个
                            // Example: if this entry equals mSelectedDate but originSelectedDate
                            // holds another date, this cell is not red, and it is grey only when
                            // mSelePosition is 2.
                            tv3.setText(day);
                            tv3.setTextColor(Color.BLACK);
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv3.setTextColor(Color.WHITE);
                                applyTint(tv3, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv3, "#FFC3C3C3");
                            } else {
                                tv3.setBackgroundColor(Color.TRANSPARENT);
                            }
                            layout3.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;
                        case 3://第4个
                            // Same rules as the first cell, applied to tv4 and layout4 at list
                            // index 3.
                            tv4.setText(day);
                            tv4.setTextColor(Color.BLACK);
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv4.setTextColor(Color.WHITE);
                                applyTint(tv4, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv4, "#FFC3C3C3");
                            } else {
                                tv4.setBackgroundColor(Color.TRANSPARENT);
                            }
                            layout4.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;

                        case 4://第5个
                            // Same rules as the first cell, applied to tv5 and layout5 at list
                            // index 4.
                            tv5.setText(day);
                            tv5.setTextColor(Color.BLACK);
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv5.setTextColor(Color.WHITE);
                                applyTint(tv5, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv5, "#FFC3C3C3");
                            } else {
                                tv5.setBackgroundColor(Color.TRANSPARENT);
                            }
                            layout5.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;

                        case 5://第6个
                            // Same rules as the first cell, applied to tv6 and layout6 at list
                            // index 5.
                            tv6.setText(day);
                            tv6.setTextColor(Color.BLACK);
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv6.setTextColor(Color.WHITE);
                                applyTint(tv6, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv6, "#FFC3C3C3");
                            } else {
                                tv6.setBackgroundColor(Color.TRANSPARENT);
                            }
                            layout6.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;
                        case 6://第7个
                            // The last cell, list index 6; mSelePosition 6 with no red match makes
                            // this the only grey cell.
                            tv7.setText(day);
                            tv7.setTextColor(Color.BLACK);
                            if (TextUtils.equals(date, mSelectedDate) && TextUtils.equals(mSelectedDate, originSelectedDate)) {
                                tv7.setTextColor(Color.WHITE);
                                applyTint(tv7, "#E84025");
                            } else if (i == mSelePosition) {
                                applyTint(tv7, "#FFC3C3C3");
                            } else {
                                tv7.setBackgroundColor(Color.TRANSPARENT);
                            }
                            layout7.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onError(item, indexOfDate(dates, item));
                                    }
                                }
                            }));
                            break;
                        // Because of the size check, i runs only from 0 to 6, so this branch is
                        // not reached.
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the view's background with a new rounded shape of corner radius 50, filled with the
     * given color string as built by DevShapeUtils. Callers pass #RRGGBB or #AARRGGBB strings.
     */
    private void applyTint(View view, String s) {
        DevShapeUtils.shape(0).setCornerRadius(50.0F).setSolidColor(s).applyTo(view);
    }

    /**
     * Returns the index of the first entry whose text equals item, or 0 when none does, so an
     * unmatched date is reported as the first cell. Example: for the list [A, B, A], item A gives
     * 0 and item B gives 1.
     */
    private int indexOfDate(List<String> dates, String item) {
        for (int i = 0; i < dates.size(); i++) {
            String str = dates.get(i);
            if (TextUtils.equals(str, item)) {
                return i;
            }
        }
        return 0;
    }
}
