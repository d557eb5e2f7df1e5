/*
 * Shows one picked image full-size in a zoomable PhotoView. newInstance stores the item in the
 * argument bundle under "image" and onCreate reads it back from there, so the item survives the
 * fragment being recreated. onViewCreated loads the item's path through the shared ImageLoader
 * engine and forwards taps to the parent fragment, which must implement PreviewListener or the
 * cast in the click handler throws ClassCastException.
 */
package com.dorrira.app.module_forum.picker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.ui.core.ImageLoader;

public class PreviewFragment extends Fragment {

    private ImageItem item;
    private PhotoView photoView;

    public static PreviewFragment newInstance(ImageItem item) {
        Bundle args = new Bundle();
        // The key "image" must match the one onCreate reads back.
        args.putParcelable("image", item);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance, which is what supplies the
        // argument bundle.
        item = getArguments().getParcelable("image");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_forum_fragment_preview_item,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.pv);
        ImageLoader.getInstance().getEngine().loadImage(photoView,item.getPath());
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewListener)getParentFragment()).onPreviewClick();
            }
        });
    }


}
