/*
 * Tap callbacks the picker adapters fire for the header cell, list items and check icons.
 */
package com.dorrira.app.module_forum.picker.ui.adapter;

public interface ItemListener<T> {

    void onHeaderClick();

    void onItemClick(int position, T item);

    void onCheckClick(int position, T item);

}
