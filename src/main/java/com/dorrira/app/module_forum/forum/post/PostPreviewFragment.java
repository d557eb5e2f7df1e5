/*
 * Shows one picked image in a zoomable PhotoView and lets the user close it or delete it. The
 * image comes in through the arguments bundle that newInstance writes and onCreate reads back, so
 * the fragment must be built with newInstance before it is added. Tapping the image pops the back
 * stack and does nothing else. The delete label also pops the back stack, then removes the same
 * image from the photo adapter of the host activity and refreshes that adapter.
 */
package com.dorrira.app.module_forum.forum.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.ui.core.ImageLoader;

public class PostPreviewFragment extends Fragment {
    private PhotoView photoView;
    private TextView deleteView;
    private ImageItem image;

    /**
     * Keeping the image in the arguments rather than only in a field lets it survive the framework
     * re-creating the fragment.
     */
    public static PostPreviewFragment newInstance(ImageItem image){
        Bundle bundle = new Bundle();
        bundle.putParcelable("image", image);
        PostPreviewFragment fragment = new PostPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = getArguments().getParcelable("image");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_forum_fragment_post_preview_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.pv);
        deleteView = view.findViewById(R.id.tv_delete);
        // The path goes to whichever engine the shared ImageLoader currently holds.
        ImageLoader.getInstance().getEngine().loadImage(photoView, image.getPath());
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        deleteView.setOnClickListener(v -> {
            getFragmentManager().popBackStack();
            // List.remove(Object) drops the first entry equal to this image, so the image shown
            // here must be one held in the host adapter's list. Only a PostActivity or a
            // PostCommentActivity host has its list changed; a host of any other type is left as
            // it was.
            if(getActivity() instanceof PostActivity){
                ((PostActivity) getActivity()).photoAdapter.getItems().remove(image);
                ((PostActivity) getActivity()).photoAdapter.notifyDataSetChanged();
            }
            if(getActivity() instanceof PostCommentActivity){
                ((PostCommentActivity) getActivity()).photoAdapter.getItems().remove(image);
                ((PostCommentActivity) getActivity()).photoAdapter.notifyDataSetChanged();
            }
        });
    }
}
