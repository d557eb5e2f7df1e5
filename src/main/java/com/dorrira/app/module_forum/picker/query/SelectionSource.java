/*
 * Supplies the optional query filter that image queries append to their WHERE clause, and can be
 * passed in a Parcel.
 */
package com.dorrira.app.module_forum.picker.query;

import android.os.Parcelable;

public interface SelectionSource extends Parcelable {
    /**
     * 数据过滤
     */
    Selection getSelection();
}
