/*
 * Parcelable holder of nine search-related strings. The Parcel constructor reads the strings in
 * exactly the order writeToParcel writes them. Adding, removing or reordering a field therefore
 * has to change both together, or values land in the wrong fields. CREATOR is the static factory
 * Android uses to rebuild instances from a Parcel.
 */
package com.dorrira.app.lib_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchInfo implements Parcelable {
    public String searchHot;
    public String zb;
    public String zt;
    public String searchText;
    public String ss;
    public String lt;
    public String sj;
    public String tj;
    public String mj;

    protected SearchInfo(Parcel in) {
        searchHot = in.readString();
        zb = in.readString();
        zt = in.readString();
        searchText = in.readString();
        ss = in.readString();
        lt = in.readString();
        sj = in.readString();
        tj = in.readString();
        mj = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchHot);
        dest.writeString(zb);
        dest.writeString(zt);
        dest.writeString(searchText);
        dest.writeString(ss);
        dest.writeString(lt);
        dest.writeString(sj);
        dest.writeString(tj);
        dest.writeString(mj);
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened contents hold no file descriptors.
        return 0;
    }

    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };
}
