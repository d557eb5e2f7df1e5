/*
 * newInstance copies both values into the fragment's arguments. maxCount stays 0 unless set, and
 * PickerFragment then refuses every check. The setters return this for chaining.
 */
package com.dorrira.app.module_forum.picker.ui.builder;

import com.dorrira.app.module_forum.picker.query.SelectionFilter;

/**
 * What one pick asks for: which images are offered and how many may be chosen.
 */
public class PickerBuilder {
    private SelectionFilter filter;
    private int maxCount;

    public PickerBuilder setFilter(SelectionFilter filter) {
        this.filter = filter;
        return this;
    }

    public PickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public SelectionFilter getFilter() {
        return filter;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
