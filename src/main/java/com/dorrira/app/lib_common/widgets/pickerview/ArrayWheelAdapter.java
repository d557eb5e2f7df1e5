/*
 * Exposes a List through the raw WheelAdapter contract: count, lookup and search go straight to
 * the list, and an index outside 0..size-1 yields an empty string instead of throwing.
 */
package com.dorrira.app.lib_common.widgets.pickerview;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {
    private List<T> items;
    private int visibleCount;

    public ArrayWheelAdapter(List<T> items, int visibleCount) {
        this.items = items;
        this.visibleCount = visibleCount;
    }

    public ArrayWheelAdapter(List<T> items) {
        this(items, 4);
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
