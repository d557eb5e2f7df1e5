/*
 * Models one MediaStore image row for the picker. fromCursor fills the id, path, name and MIME
 * type. The picker later sets the checked flag, and a caller may set editedPath. Identity rests on
 * the id alone, so an item rebuilt from a fresh query still matches one held in a selection list,
 * and contains and remove keep working across reloads. Every field, the selection flag included,
 * goes through the Parcel.
 */
package com.dorrira.app.module_forum.picker.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image of the media library. Two items are equal when their MediaStore ids are.
 */
public class ImageItem implements Parcelable {

    /**
     * The columns fromCursor reads.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE
    };

    private long id;
    private String path;
    private String displayName;
    private String mimeType;
    /**
     * Path of a smaller copy (the mini thumbnail); null when there is none.
     */
    private String editedPath;
    /**
     * Drives the check mark in the grid. PickerFragment keeps it in step with its selection list.
     */
    private boolean checked;

    public static ImageItem fromCursor(Cursor cursor) {
        ImageItem item = new ImageItem();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must come from a query using PROJECTION or a superset of it.
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        item.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
        return item;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setEditedPath(String editedPath) {
        this.editedPath = editedPath;
    }

    /**
     * The thumbnail when there is one, else the image itself.
     */
    public String getEffectivePath() {
        return editedPath != null ? editedPath : path;
    }

    public Uri getContentUri() {
        // Appends the id to the external images content URI, for readers that take a Uri instead
        // of a file path.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && ((ImageItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does: for id 0x100000002 the
        // halves 1 and 2 XOR to 3. Equal ids always give equal hashes, which matches equals.
        return (int) (id ^ (id >>> 32));
    }

    public ImageItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly.
        dest.writeLong(this.id);
        dest.writeString(this.path);
        dest.writeString(this.displayName);
        dest.writeString(this.mimeType);
        dest.writeString(this.editedPath);
        // checked is stored as the byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected ImageItem(Parcel in) {
        this.id = in.readLong();
        this.path = in.readString();
        this.displayName = in.readString();
        this.mimeType = in.readString();
        this.editedPath = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
