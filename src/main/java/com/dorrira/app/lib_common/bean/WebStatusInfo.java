/*
 * Parcelable holder of seven strings describing a web item, including its id, title, description,
 * type, links and comment type. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, so any field change must be made in both places. CREATOR rebuilds
 * instances from a Parcel.
 */
package com.dorrira.app.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DESC web状态结构
 */

public class WebStatusInfo implements Parcelable {
    public String statusId;
    public String title;
    public String desc;
    public String type;
    public String url;
    public String imageUrl;
    public String commentType;

    @Override
    public int describeContents() {
        // Zero declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.statusId);
        parcel.writeString(this.title);
        parcel.writeString(this.desc);
        parcel.writeString(this.type);
        parcel.writeString(this.url);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.commentType);
    }

    /**
     * The no-argument constructor lets callers create an empty instance and fill its public fields
     * before parceling it.
     */
    public WebStatusInfo() {
    }

    protected WebStatusInfo(Parcel in) {
        this.statusId = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.type = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.commentType = in.readString();
    }

    public static final Parcelable.Creator<WebStatusInfo> CREATOR = new Parcelable.Creator<WebStatusInfo>() {
        @Override
        public WebStatusInfo createFromParcel(Parcel source) {
            return new WebStatusInfo(source);
        }

        @Override
        public WebStatusInfo[] newArray(int size) {
            return new WebStatusInfo[size];
        }
    };
}
