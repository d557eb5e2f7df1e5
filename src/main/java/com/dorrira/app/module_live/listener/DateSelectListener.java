/*
 * Receives DatePickerDialog's result: a date string, or null.
 */
package com.dorrira.app.module_live.listener;

public interface DateSelectListener {
    void onDateSelected(String date);
}
