/*
 * Parcelable value holding a status code, the bytes read so far and the total bytes, with plain
 * getters and setters. writeToParcel and the Parcel constructor must keep the same field order, an
 * int then two longs, or the values read back swapped. CREATOR is what Android uses to rebuild
 * instances from a Parcel.
 */
package com.dorrira.app.lib_common.download;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressInfo implements Parcelable {

    private int status;
    private long bytesRead;
    private long totalBytes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.status);
        out.writeLong(this.bytesRead);
        out.writeLong(this.totalBytes);
    }

    public ProgressInfo() {
    }

    protected ProgressInfo(Parcel in) {
        this.status = in.readInt();
        this.bytesRead = in.readLong();
        this.totalBytes = in.readLong();
    }

    public static final Parcelable.Creator<ProgressInfo> CREATOR = new Parcelable.Creator<ProgressInfo>() {
        @Override
        public ProgressInfo createFromParcel(Parcel source) {
            return new ProgressInfo(source);
        }

        @Override
        public ProgressInfo[] newArray(int size) {
            return new ProgressInfo[size];
        }
    };
}
