/*
 * Runs the whole pick flow inside one dialog fragment. newInstance puts the filter and the limit
 * into the arguments. onViewCreated wires two RecyclerViews over the fields images and albums. The
 * bucket loader then fills albums, and loadImages fills images for the first album. The image
 * adapter keeps its own list of chosen items, separate from images. That list survives album
 * switches, camera shots and toggles, and the done button publishes it through result. A tap opens
 * PreviewFragment in a child container, and onPreviewClick pops it again.
 */
package com.dorrira.app.module_forum.picker.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.FileProviderUtils;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.picker.ThreadPoolHelper;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.media.SelectedItem;
import com.dorrira.app.module_forum.picker.media2.BucketStore;
import com.dorrira.app.module_forum.picker.media2.ImageRepository;
import com.dorrira.app.module_forum.picker.query.SelectionFilter;
import com.dorrira.app.module_forum.picker.ui.adapter.AlbumAdapter;
import com.dorrira.app.module_forum.picker.ui.adapter.ImageAdapter;
import com.dorrira.app.module_forum.picker.ui.adapter.SimpleItemListener;
import com.dorrira.app.module_forum.picker.ui.builder.PickerBuilder;
import com.dorrira.app.module_forum.picker.ui.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The picker screen, a full-screen dialog: an image grid with a camera cell first, an album list
 * under the album name, and a full-size preview of a tapped image. "完成" hands the checked images
 * to getResult.
 */
public class PickerFragment extends DialogFragment implements PreviewListener {
    /**
     * Marks the camera's reply in onActivityResult. Any other request code is passed over.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * PublishSubject replays nothing, so only subscribers present when the done button is tapped
     * get the list. It completes in onDestroy.
     */
    private final PublishSubject<List<ImageItem>> result = PublishSubject.create();
    /**
     * imageAdapter is backed by this same list object, so the list is cleared and refilled in
     * place and never replaced.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private final List<SelectedItem> albums = new ArrayList<>();
    private SelectionFilter filter;
    private int maxCount;
    private ImageAdapter imageAdapter;
    private AlbumAdapter albumAdapter;
    private RecyclerView albumList;
    private TextView albumView;
    private TextView doneView;
    private ContentResolver resolver;
    /**
     * The file the camera writes the photo to.
     */
    private File cameraFile;

    /**
     * The filter and the count go into the arguments, the filter as a Parcelable.
     */
    public static PickerFragment newInstance(PickerBuilder builder) {
        // Arguments survive fragment recreation and fields do not, so onCreate reads both values
        // back from here. The filter must therefore be Parcelable.
        Bundle args = new Bundle();
        args.putParcelable("filter", builder.getFilter());
        args.putInt("maxCount", builder.getMaxCount());
        PickerFragment fragment = new PickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public Observable<List<ImageItem>> getResult() {
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.module_forum_picker_style);
        // Depends on the Bundle from newInstance. A fragment made any other way has no arguments
        // to read.
        filter = getArguments().getParcelable("filter");
        maxCount = getArguments().getInt("maxCount");
        resolver = getContext().getContentResolver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_forum_fragment_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumView = view.findViewById(R.id.tv_album);
        doneView = view.findViewById(R.id.tv_done);
        albumList = view.findViewById(R.id.rv_album);

        view.findViewById(R.id.tv_back).setOnClickListener(v -> dismiss());
        albumView.setOnClickListener(v ->
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        doneView.setOnClickListener(v -> {
            // Publishes a copy, so later changes to the adapter's list never reach the subscriber.
            result.onNext(new ArrayList<>(imageAdapter.getItems()));
            dismiss();
        });

        // The listeners are set before the adapters get a RecyclerView, because the holders read
        // them when they are built.
        imageAdapter = new ImageAdapter(images, true);
        // With the header on, the grid gets a camera cell ahead of the images, and its clicks go
        // to onHeaderClick.
        imageAdapter.setHeaderEnabled(true);
        imageAdapter.setListener(new SimpleItemListener<ImageItem>() {
            @Override
            public void onHeaderClick() {
                takePhoto();
            }

            @Override
            public void onItemClick(int position, ImageItem item) {
                // Added to the child back stack, so Back or onPreviewClick pops it and leaves the
                // grid as it was.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.frame_preview, PreviewFragment.newInstance(item))
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void onCheckClick(int position, ImageItem item) {
                toggleItem(position, item);
            }
        });
        RecyclerView imageList = view.findViewById(R.id.rv_image);
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageList.setAdapter(imageAdapter);

        albumAdapter = new AlbumAdapter(albums);
        albumAdapter.setListener(new SimpleItemListener<SelectedItem>() {
            @Override
            public void onItemClick(int position, SelectedItem album) {
                // Marks the row, hides the list and reloads the grid. The current selection is
                // kept.
                albumAdapter.selectPosition(position);
                albumList.setVisibility(View.GONE);
                loadImages(album);
            }
        });
        albumList.setLayoutManager(new LinearLayoutManager(getContext()));
        albumList.setAdapter(albumAdapter);

        updateDoneText();
        // The album list always starts with the "all images" album, which is shown first.
        BucketStore.getInstance().loadBuckets(resolver, filter, list -> {
            // Replaced in place because albumAdapter holds this list object.
            albums.clear();
            albums.addAll(list);
            albumAdapter.selectPosition(0);
            albumAdapter.notifyDataSetChanged();
            loadImages(albums.get(0));
        });
    }

    private void loadImages(SelectedItem album) {
        // The title changes at once. The grid keeps the old album's images until the callback
        // below runs.
        albumView.setText(album.getFolderPath());
        ImageRepository.getInstance().loadImagesAsync(resolver, album.getFolderName(), filter, list -> {
            // The selection outlives album changes, so images already chosen show their check.
            for (ImageItem item : list) {
                // contains uses ImageItem.equals, which compares ids only, so fresh objects from
                // this query match the ones kept in the selection.
                item.setChecked(imageAdapter.getItems().contains(item));
            }
            images.clear();
            images.addAll(list);
            imageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * position is a dataList index. A check beyond maxCount is refused with a toast.
     */
    private void toggleItem(int position, ImageItem item) {
        // Example: with maxCount 9 and nine images chosen, tapping a checked image still unchecks
        // it. Tapping an unchecked one only shows the toast and changes nothing.
        if (item.isChecked()) {
            item.setChecked(false);
            imageAdapter.deselectItem(position);
        } else if (imageAdapter.getItems().size() >= maxCount) {
            DialogUtils.showToast("最多选择" + maxCount + "张");
            return;
        } else {
            item.setChecked(true);
            imageAdapter.selectItem(position);
        }
        // Redraws only this cell. The adapter adds its header offset to the position.
        imageAdapter.refreshItem(position);
        updateDoneText();
    }

    private void updateDoneText() {
        doneView.setText("完成(" + imageAdapter.getItems().size() + "/" + maxCount + ")");
    }

    /**
     * The camera writes into the folder set in the picker config, through the app's FileProvider.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture. Starting the
        // intent then would throw ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            DialogUtils.showToast("没有可用的相机");
            return;
        }
        File dir = new File(ImageLoader.getInstance().getConfig().getDir());
        // Creates the folder on first use. When it already exists, mkdirs just returns false.
        dir.mkdirs();
        // The millisecond timestamp keeps each shot's name distinct. The field is kept so
        // onActivityResult knows which file to look for.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(getContext(), cameraFile));
        // Without this grant the camera app could not write through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * A new photo is added to the media library, put first in the grid and checked if there is
     * room left.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If any check below fails, the grid and the selection stay untouched.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK
                || cameraFile == null || !cameraFile.exists()) {
            return;
        }
        // The lambda needs a final local, and this pins the file of this result even if a later
        // shot replaces cameraFile.
        final File file = cameraFile;
        ThreadPoolHelper.getInstance().execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the photo's dimensions, off the main thread. insertImage receives them
            // through options.
            BitmapFactory.decodeFile(file.getPath(), options);
            Uri uri = ImageRepository.getInstance().insertImage(resolver, file, options, System.currentTimeMillis());
            // If the Uri or the lookup is null, the UI is not updated: the file stays on disk but
            // does not appear in the grid.
            ImageItem item = uri == null ? null : ImageRepository.getInstance().findImageByUri(resolver, uri);
            if (item != null) {
                ThreadPoolHelper.getInstance().runOnMainThread(() -> {
                    // Index 0 of images is the first cell after the camera cell. Example: with
                    // maxCount 9 and nine already chosen, the photo is added unchecked.
                    images.add(0, item);
                    if (imageAdapter.getItems().size() < maxCount) {
                        item.setChecked(true);
                        imageAdapter.getItems().add(item);
                    }
                    // A full refresh, since inserting at the front shifts every other cell.
                    imageAdapter.notifyDataSetChanged();
                    updateDoneText();
                });
            }
        });
    }

    @Override
    public void onPreviewClick() {
        // Pops the preview that onItemClick pushed.
        getChildFragmentManager().popBackStack();
    }

    /**
     * Closing without "完成" ends the result with no item; after "完成" this does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        result.onComplete();
    }
}
