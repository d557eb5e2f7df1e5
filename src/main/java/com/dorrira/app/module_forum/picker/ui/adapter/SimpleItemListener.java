/*
 * An ItemListener whose callbacks do nothing, so a subclass can override only the ones it needs.
 */
package com.dorrira.app.module_forum.picker.ui.adapter;

public class SimpleItemListener<T> implements ItemListener<T> {
    @Override
    public void onHeaderClick() {

    }

    @Override
    public void onItemClick(int position, T item) {

    }

    @Override
    public void onCheckClick(int position, T item) {

    }
}
