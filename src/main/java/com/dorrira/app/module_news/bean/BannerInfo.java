/*
 * Slideshow entry that can be passed through a Parcel and turned into a WebStatusInfo.
 * writeToParcel and the Parcel constructor move the same nine strings, and CREATOR rebuilds
 * instances from that data.
 */
package com.dorrira.app.module_news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrira.app.lib_common.bean.WebStatusInfo;

/**
 * 幻灯片信息
 */

public class BannerInfo implements Parcelable {
    public String title;
    public String image;
    public String url;
    public String id;
    public String type;
    public String commentType;
    public String isLive = null;
    public String matchId = null;
    public String aid;

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or values land in the
     * wrong fields.
     */
    protected BannerInfo(Parcel in) {
        title = in.readString();
        image = in.readString();
        url = in.readString();
        id = in.readString();
        type = in.readString();
        commentType = in.readString();
        isLive = in.readString();
        matchId = in.readString();
        aid = in.readString();
    }

    public WebStatusInfo convertWebStatusInfo() {
        WebStatusInfo info = new WebStatusInfo();
        info.statusId = id;
        info.title = title;
        // The description reuses the title, because this class has no separate description.
        info.desc = title;
        info.imageUrl = image;
        info.url = url;
        info.type = type;
        // Fixed at "1" whatever this banner's own commentType holds.
        info.commentType = "1";
        return info;
    }

    @Override
    public int describeContents() {
        // Zero reports no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(commentType);
        dest.writeString(isLive);
        dest.writeString(matchId);
        dest.writeString(aid);
    }

    /**
     * Android needs this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
