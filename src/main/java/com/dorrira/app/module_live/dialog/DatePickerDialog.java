/*
 * Shows a bottom dialog with three wheels for year, month and day, and hands the chosen date to a
 * DateSelectListener. The constructor inflates the layout, binds the views, fills the wheels from
 * the year and month string arrays and the parsed date, then attaches the listeners; show(date)
 * re-parses a new date and repositions the wheels. A change on the year or month wheel rebuilds
 * the day list so its length fits that month. The fields monthIndex and dayIndex carry the wanted
 * positions into populateMonths and populateDays, which fall back to 0 when an index is out of
 * range.
 */
package com.dorrira.app.module_live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ScreenSupport;
import com.dorrira.app.lib_common.widgets.pickerview.ArrayWheelAdapter;
import com.dorrira.app.lib_common.widgets.pickerview.OnItemSelectedListener;
import com.dorrira.app.lib_common.widgets.pickerview.WheelView;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.listener.DateSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerDialog implements ClickCallback {
    @BindView(R.id.close_layout)
    RelativeLayout closeLayout;
    @BindView(R.id.today_layout)
    RelativeLayout todayLayout;
    @BindView(R.id.ensure_layout)
    RelativeLayout ensureLayout;
    @BindView(R.id.options1)
    WheelView options1;
    @BindView(R.id.options2)
    WheelView options2;
    @BindView(R.id.options3)
    WheelView options3;

    private Context context = null;
    private List<String> years = null;
    private List<String> months = null;
    /**
     * Day items for the selected year and month, rebuilt by buildDays on every year or month
     * change.
     */
    private ArrayList<String> days = null;
    private Dialog dialog = null;
    private DateSelectListener listener = null;
    /**
     * The date given to the constructor; the today button always reports this one, not a date
     * passed later to show.
     */
    private String initialDate = null;
    /**
     * The date that setupWheels parses; each show call replaces it.
     */
    private String date = null;
    /**
     * Wanted month wheel position, 0-based like Calendar.MONTH; set just before populateMonths
     * reads it.
     */
    private int monthIndex = 0;
    /**
     * Wanted day wheel position: the day of month minus one, or the day wheel's current item when
     * the year changes.
     */
    private int dayIndex = 0;

    public DatePickerDialog(Context context, DateSelectListener listener, String date) {
        this.context = context;
        this.listener = listener;
        this.initialDate = date;
        this.date = date;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.module_live_dialog_date_picker, null);

        // Fills the @BindView fields; this must run before setupWheels, which calls methods on the
        // wheels.
        ButterKnife.bind(this, view);

        // setupWheels comes first because bindListeners adds wheel listeners only when the year
        // and month lists are already loaded.
        setupWheels();
        bindListeners();

        dialog = new Dialog(context, R.style.ListDialogIOSStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        // Anchors the dialog at the bottom-left and sets its width to ScreenSupport.SCREEN_WIDTH.
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenSupport.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(params);
    }

    private void setupWheels() {
        String[] years = AppUtils.getStringArrayRes(R.array.year_arr);

        // If a resource array is null, the field keeps its previous value (null on the first run),
        // and every later step that needs that list is skipped.
        if (years != null) {
            this.years = Arrays.asList(years);
        }

        String[] months = AppUtils.getStringArrayRes(R.array.month_arr);
        if (months != null) {
            this.months = Arrays.asList(months);
        }

        configureWheels();

        // These stay 0 if parsing fails. The wheels then land on the first year, first month and
        // first day: day 0 gives a dayIndex of -1, which populateDays resets to 0.
        int year = 0, month = 0, day = 0;

        try {
            String format = "yyyy-MM-dd";

            // A date containing 年 is read with the marked pattern; otherwise plain yyyy-MM-dd is
            // used.
            if (date.contains("年")) {
                format = "yyyy年-MM月-dd日";
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(this.date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so it can be used directly as the month wheel index;
            // 2018-03-15 gives month 2 and day 15.
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.years != null && this.years.size() > 0) {
            options1.setAdapter(new ArrayWheelAdapter<String>(this.years));

            // With two year entries, a 2018 date selects the second one.
            if (TextUtils.equals(year + "", "2018") && this.years.size() == 2) {
                options1.setCurrentItem(1);
            } else {
                // Any other year, including 0 after a failed parse, selects the first entry.
                options1.setCurrentItem(0);
            }
        }

        if (this.months != null && this.months.size() > 0) {
            this.monthIndex = month;
            populateMonths();
        }

        if (this.years != null && this.years.size() > 0 && this.months != null && this.months.size() > 0) {
            // The day count follows the selected year entry and month, so February of a leap year
            // gets 29 items.
            days = buildDays(this.years.get(options1.getCurrentItem()), this.months.get(this.monthIndex));

            if (days != null && days.size() > 0) {
                // The day of month is 1-based, so day 15 becomes index 14.
                this.dayIndex = day - 1;
                populateDays();
            }
        }
    }

    /**
     * Every button goes through a DebouncedClickListener into onClick; each wheel listener is
     * added only when the lists it reads are non-empty.
     */
    private void bindListeners() {
        closeLayout.setOnClickListener(new DebouncedClickListener(this));
        todayLayout.setOnClickListener(new DebouncedClickListener(this));
        ensureLayout.setOnClickListener(new DebouncedClickListener(this));

        if (this.years != null && this.years.size() > 0) {
            options1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // A new year keeps the current month and day positions but rebuilds the day
                    // list. A day past the new month's end, such as 29 when February drops to 28
                    // days, falls back to the first day.
                    if (months != null && months.size() > 0) {
                        monthIndex = options2.getCurrentItem();
                        populateMonths();

                        days = buildDays(years.get(options1.getCurrentItem()), months.get(options2.getCurrentItem()));

                        if (days != null && days.size() > 0) {
                            dayIndex = options3.getCurrentItem();
                            populateDays();
                        }
                    }
                }
            });
        }

        if (this.months != null && this.months.size() > 0) {
            options2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // A new month rebuilds the days and reapplies the stored dayIndex rather than
                    // the day wheel's current item; populateDays resets it to 0 if it is out of
                    // range.
                    days = buildDays(years.get(options1.getCurrentItem()), months.get(options2.getCurrentItem()));

                    if (days != null && days.size() > 0) {
                        populateDays();
                    }
                }
            });
        }
    }

    /**
     * Applies the same display settings to all three wheels before any adapter is set on them.
     */
    private void configureWheels() {
        options1.setLineSpacingMultiplier(4.0f);
        options2.setLineSpacingMultiplier(4.0f);
        options3.setLineSpacingMultiplier(4.0f);

        options1.setIsOptions(true);
        options2.setIsOptions(true);
        options3.setIsOptions(true);

        options1.setCyclic(false);
        options2.setCyclic(false);
        options3.setCyclic(false);

        options1.setItemsVisible(7);
        options2.setItemsVisible(7);
        options3.setItemsVisible(7);
    }

    private void populateMonths() {
        // Clamps a stale or negative index to 0 so that setCurrentItem never gets a position
        // outside the fresh adapter.
        if (monthIndex < 0 || monthIndex >= months.size()) {
            monthIndex = 0;
        }

        options2.setAdapter(new ArrayWheelAdapter<String>(months));
        options2.setCurrentItem(monthIndex);
    }

    private void populateDays() {
        // For example, with a dayIndex of 30 and a 30-item list, the index is out of range and the
        // wheel shows the first day.
        if (dayIndex < 0 || dayIndex >= days.size()) {
            dayIndex = 0;
        }

        options3.setAdapter(new ArrayWheelAdapter<String>(days));
        options3.setCurrentItem(dayIndex);
    }

    // Builds "yyyy-MM-dd" from the wheels, dropping each item's trailing unit character.
    private String selectedDate() {
        // Returns null when the year or month list is empty. For example, year digits 2024, month
        // 3 and day 5, each followed by its unit character, give 2024-03-05.
        String data = null;

        if (years != null && years.size() > 0 && months != null && months.size() > 0 && years != null && years.size() > 0) {
            String year = years.get(options1.getCurrentItem());
            // Drops the unit character so that only the digits remain for parsing.
            year = year.substring(0, year.length() - 1);

            String month = months.get(options2.getCurrentItem());
            month = month.substring(0, month.length() - 1);


            String day = days.get(options3.getCurrentItem());
            day = day.substring(0, day.length() - 1);


            // Two-digit month and day, as the server's dates are written (yyyy-MM-dd).
            data = year + "-" + String.format("%02d-%02d", Integer.parseInt(month), Integer.parseInt(day));
        }

        return data;
    }

    /**
     * Stores the new date. Only if the dialog is not already showing does it show the dialog and
     * reposition the wheels from that date; a call made while it is showing changes only the
     * stored date.
     */
    public void show(String date) {
        this.date = date;

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            setupWheels();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each argument must be digits followed by one unit character; any other text left after the
     * last character is dropped makes parseInt throw NumberFormatException. For 2024 and 2, the
     * result holds 29 items, from 1日 to 29日.
     */
    public ArrayList<String> buildDays(String year, String month) {

        year = year.substring(0, year.length() - 1);
        month = month.substring(0, month.length() - 1);

        int yearNew = Integer.parseInt(year);
        int monthNew = Integer.parseInt(month);

        ArrayList<String> list = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearNew);
        calendar.set(Calendar.MONTH, monthNew - 1);
        // All three fields are set before anything is read, so a current day such as 31 never
        // spills the chosen month into the next one.
        calendar.set(Calendar.DATE, 1);
        // Rolling back from the first day lands on the last day of the same month.
        calendar.roll(Calendar.DATE, -1);
        // With maxDate 29, the loop below produces 29 items.
        int maxDate = calendar.get(Calendar.DATE);

        if (maxDate > 0) {
            for (int i = 1; i <= maxDate; i++) {
                list.add(i + "日");
            }
        }

        return list;
    }

    /**
     * All three buttons dismiss first. The today button reports the constructor's date, and the
     * ensure button reports selectedDate, which can be null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_layout) {
            dismiss();
        } else if (v.getId() == R.id.today_layout) {
            dismiss();

            if (listener != null) {
                listener.onDateSelected(initialDate);
            }
        } else if (v.getId() == R.id.ensure_layout) {
            dismiss();

            if (listener != null) {
                listener.onDateSelected(selectedDate());
            }
        }
    }
}
