/*
 * Opens PickerFragment as a dialog over the stored activity, using that activity's support
 * fragment manager, and returns the fragment's result stream.
 */
package com.dorrira.app.module_forum.picker.ui.helper;

import android.support.v7.app.AppCompatActivity;

import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.ui.PickerFragment;
import com.dorrira.app.module_forum.picker.ui.builder.PickerBuilder;

import java.util.List;

import io.reactivex.Observable;

/**
 * Opens the picker screen over an activity and hands back what the user chose.
 */
public class ImagePicker {
    private AppCompatActivity activity;

    public ImagePicker(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The stream gives the chosen images once, when the user confirms, and then completes; closing
     * the picker without confirming completes it with no item.
     */
    public Observable<List<ImageItem>> pick(PickerBuilder builder) {
        // show commits its transaction asynchronously, so the caller can subscribe to the returned
        // stream before the screen exists. The subject replays nothing, so a later subscriber
        // misses the list.
        PickerFragment fragment = PickerFragment.newInstance(builder);
        fragment.show(activity.getSupportFragmentManager(), PickerFragment.class.getSimpleName());
        return fragment.getResult();
    }
}
