/*
 * News plate (module) entry carrying moduleId, name and type through a Parcel.
 */
package com.dorrira.app.module_news.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻版块信息
 */

public class NewsPlateInfo implements Parcelable {
    public String moduleId;
    public String name;
    public String type;

    /**
     * Reads the three strings in the same order writeToParcel writes them; that order must not
     * change on one side only.
     */
    protected NewsPlateInfo(Parcel in) {
        moduleId = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleId);
        dest.writeString(name);
        dest.writeString(type);
    }

    /**
     * Static CREATOR that Android uses to rebuild plates from a Parcel.
     */
    public static final Creator<NewsPlateInfo> CREATOR = new Creator<NewsPlateInfo>() {
        @Override
        public NewsPlateInfo createFromParcel(Parcel in) {
            return new NewsPlateInfo(in);
        }

        @Override
        public NewsPlateInfo[] newArray(int size) {
            return new NewsPlateInfo[size];
        }
    };
}
