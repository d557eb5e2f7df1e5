/*
 * Carries one compression job: built directly or rebuilt from a Parcel, then read by
 * ImageCompressor through its getters. Being Parcelable, items can travel inside an Intent or a
 * Bundle.
 */
package com.dorrira.app.module_forum.picker.compress.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image to compress: the source file, the file to write and the size it should stay under.
 */
public class CompressItem implements Parcelable {
    private String srcPath;
    private String dstPath;
    /**
     * Compared with the encoded JPEG length in bytes. Because quality stops at 10, a written file
     * can still be larger.
     */
    private int maxBytes;

    public CompressItem(String srcPath, String dstPath, int maxBytes) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.maxBytes = maxBytes;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDstPath() {
        return dstPath;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly.
        dest.writeString(this.srcPath);
        dest.writeString(this.dstPath);
        dest.writeInt(this.maxBytes);
    }

    /**
     * Reads in the order writeToParcel wrote: two strings, then the int.
     */
    protected CompressItem(Parcel in) {
        this.srcPath = in.readString();
        this.dstPath = in.readString();
        this.maxBytes = in.readInt();
    }

    /**
     * Parcel uses this to rebuild single items and arrays of items.
     */
    public static final Creator<CompressItem> CREATOR = new Creator<CompressItem>() {
        @Override
        public CompressItem createFromParcel(Parcel source) {
            return new CompressItem(source);
        }

        @Override
        public CompressItem[] newArray(int size) {
            return new CompressItem[size];
        }
    };
}
