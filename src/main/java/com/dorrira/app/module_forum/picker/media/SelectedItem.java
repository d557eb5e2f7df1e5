/*
 * A mutable holder for one album row, filled by BucketStore's loader and listed in
 * PickerFragment's albums. PickerFragment shows folderPath as the album title and passes
 * folderName to ImageRepository to load that album's images.
 */
package com.dorrira.app.module_forum.picker.media;

/**
 * One album: folderName holds the bucket id, folderPath the shown name, index the image count,
 * image the cover.
 */
public class SelectedItem {
    private String folderName;
    private String folderPath;
    private int index;
    private ImageItem image;
    /**
     * A plain flag that stays false until a caller sets it. The setters check nothing.
     */
    private boolean selected;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ImageItem getImage() {
        return image;
    }

    public void setImage(ImageItem image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
