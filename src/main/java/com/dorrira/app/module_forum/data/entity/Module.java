/*
 * Holds one forum section's id and name, passes them between screens through Parcel, and derives
 * display resources from them. The id picks a small and a large background drawable from two
 * tables in the same order, and the name builds a two-line styled description.
 */
package com.dorrira.app.module_forum.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.dorrira.app.module_forum.R;

/**
 * 版块信息
 */
public class Module implements Parcelable {

    /**
     * Indexed by moduleId minus one, so ids 1 to 4 map to the four entries in order; BIG_IMAGE
     * below follows the same order.
     */
    private static final int[] IMAGES = {

            R.drawable.module_forum_bg_lottery,
            R.drawable.module_forum_bg_football,
            R.drawable.module_forum_bg_basketball,
            R.drawable.module_forum_bg_wind
    };

    private static final int[] BIG_IMAGE = {

            R.drawable.module_forum_bg_big_lottery,
            R.drawable.module_forum_bg_big_football,
            R.drawable.module_forum_bg_big_basketball,
            R.drawable.module_forum_bg_big_wind
    };

    private int moduleId;//版块id
    private String moduleName;//版块名称

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getImage() {
        // Ids above the table length fall back to the last entry, e.g. id 7 gives IMAGES[3]; the
        // id must be at least 1, since id 1 already reads index 0.
        return moduleId <= IMAGES.length ? IMAGES[moduleId - 1] : IMAGES[IMAGES.length - 1];
    }

    public int getBigImage() {
        return moduleId <= BIG_IMAGE.length ? BIG_IMAGE[moduleId - 1] : BIG_IMAGE[BIG_IMAGE.length - 1];
    }

    public CharSequence getModuleDesc() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(moduleName)
                .append("\n")
                .append("欢迎大家在")
                .append(moduleName)
                .append("交流讨论");
        // The span starts where the first name ends, so the newline and the welcome line render at
        // 14dp while the heading keeps the view's own size; moduleName must be non-null because
        // its length is read here.
        builder.setSpan(new AbsoluteSizeSpan(14,true),moduleName.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; changing one
        // side alone misreads the other.
        dest.writeInt(this.moduleId);
        dest.writeString(this.moduleName);
    }

    public Module() {
    }

    protected Module(Parcel in) {
        this.moduleId = in.readInt();
        this.moduleName = in.readString();
    }

    public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel source) {
            return new Module(source);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };
}
