/*
 * Turns optional size limits and excluded MIME types into a media store Selection, and can be
 * passed between components as a Parcelable. The Parcel constructor must read minSize, maxSize and
 * excludedMimeTypes in the same order writeToParcel writes them. getSelection always emits a lower
 * size bound, and emits an upper one only when it is positive and above the lower bound. It adds
 * one inequality per excluded type; for example, min -1, max 1000 and excluded image/gif give
 * "_size>? AND _size<? AND mime_type!=?" with args 0, 1000 and image/gif.
 */
package com.dorrira.app.module_forum.picker.query;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class SelectionFilter implements SelectionSource {
    /**
     * -1 marks a bound as unset.
     */
    private int minSize = -1;
    private int maxSize = -1;
    private String[] excludedMimeTypes;

    public static final Creator<SelectionFilter> CREATOR = new Creator<SelectionFilter>() {
        @Override
        public SelectionFilter createFromParcel(Parcel source) {
            return new SelectionFilter(source);
        }

        @Override
        public SelectionFilter[] newArray(int size) {
            return new SelectionFilter[size];
        }
    };

    public SelectionFilter() {
    }

    protected SelectionFilter(Parcel source) {
        this.minSize = source.readInt();
        this.maxSize = source.readInt();
        this.excludedMimeTypes = source.createStringArray();
    }

    @Override
    public Selection getSelection() {
        StringBuilder builder = new StringBuilder();
        List<String> list = new ArrayList<>();
        // A negative minimum is raised to 0 and stored back in the field, so rows of size 0 are
        // always excluded.
        if (this.minSize < 0) {
            this.minSize = 0;
        }
        builder.append(MediaStore.MediaColumns.SIZE).append(">?");
        list.add(String.valueOf(minSize));
        // A maxSize of 0 or below, or one not above the minimum, adds no upper bound.
        if (maxSize > 0 && maxSize > this.minSize) {
            builder.append(" AND ");
            builder.append(MediaStore.MediaColumns.SIZE).append("<?");
            list.add(String.valueOf(maxSize));
        }
        if (excludedMimeTypes != null) {
            for (String mimeType : excludedMimeTypes) {
                builder.append(" AND ");
                builder.append(MediaStore.MediaColumns.MIME_TYPE).append("!=?");
                list.add(mimeType);
            }
        }
        String clause = builder.toString();
        String[] args = new String[list.size()];
        list.toArray(args);
        return new Selection(clause, args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.minSize);
        dest.writeInt(this.maxSize);
        dest.writeStringArray(this.excludedMimeTypes);
    }
}
