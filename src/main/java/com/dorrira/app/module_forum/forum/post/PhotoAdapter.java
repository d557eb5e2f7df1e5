/*
 * Shows the images picked for a post or comment as square grid tiles, each with a delete control,
 * and can add an extra "add" tile that opens the image picker. The adapter owns the `items` list,
 * and the hosting activities read and extend it through `getItems()`. `getItemCount` and
 * `getItemViewType` agree on one rule: only when `maxCount` is 9 and the list is not full is one
 * extra position appended, with view type -1. Every change to the list, whether from picking or
 * deleting, is followed by `notifyDataSetChanged`, so the whole grid rebinds.
 */
package com.dorrira.app.module_forum.forum.post;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.ImageLoader;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.query.SelectionFilter;
import com.dorrira.app.module_forum.picker.ui.builder.PickerBuilder;
import com.dorrira.app.module_forum.picker.ui.helper.ImagePicker;
import com.dorrira.app.module_forum.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Upper bound on selected images; the value 9 also switches on the trailing add tile.
     */
    private int maxCount;
    private List<ImageItem> items;
    /**
     * Kept so a photo tap can reach `getSupportFragmentManager()` to open the preview fragment.
     */
    private FragmentActivity activity;
    private ImagePicker picker;

    public List<ImageItem> getItems() {
        return items;
    }

    public PhotoAdapter(int maxCount, AppCompatActivity activity) {
        this.maxCount = maxCount;
        this.activity = activity;
        items = new ArrayList<>();
        picker = new ImagePicker(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 marks the add tile, as returned by `getItemViewType`; every other type inflates a
        // photo tile.
        if (viewType == -1) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_forum_adapter_post_add, parent, false));
        }
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_forum_adapter_post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -1) {
            // The picker is capped at the remaining room, so the list cannot grow past `maxCount`:
            // with 4 images and `maxCount` 9, at most 5 more can be picked.
            holder.itemView.setOnClickListener(v -> {
                SelectionFilter filter =new SelectionFilter();
                PickerBuilder builder=new PickerBuilder().setFilter(filter).setMaxCount(this.maxCount-getItems().size());
                this.picker.pick(builder).subscribe(items -> {
                    this.getItems().addAll(items);
                    this.notifyDataSetChanged();
                });
            });
        } else {
            PhotoViewHolder h = (PhotoViewHolder) holder;
            // Loads the picked file at its effective path, with all corners rounded by 4 dp.
            ImageLoader.loadTransformedImage(holder.itemView.getContext(), h.imageView, items.get(position).getEffectivePath(), 0, 0,
                    AppUtils.dpToPx(4f), RoundedCornersTransformation.CornerType.ALL,true);
            holder.itemView.setOnClickListener(v -> {
                // Adds the preview fragment on top of the activity content and pushes it on the
                // back stack, so Back removes the preview and leaves this screen in place.
                this.activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.module_forum_picker_fragment_enter, 0, 0, R.anim.module_forum_picker_fragment_exit)
                        .add(android.R.id.content, PostPreviewFragment.newInstance(items.get(position)))
                        .addToBackStack(null)
                        .commit();
            });
            h.deleteView.setOnClickListener(v -> {
                // Removes the image at the position captured when this holder was bound, then
                // rebinds everything.
                this.getItems().remove(position);
                this.notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a 9-image adapter has an add tile, at the last position while fewer than 9 are
        // picked; with 4 items the count is 5 and position 4 returns -1.
        if (maxCount == 9) {
            if (items.size() != this.maxCount && position == getItemCount() - 1) {
                return -1;
            }
        }
        return 0;
    }


    @Override
    public int getItemCount() {
        // With `maxCount` 9 the count is size + 1 until full, then 9; for other limits it is the
        // size capped at `maxCount`, so a 3-image adapter shows no add tile.
        if (this.maxCount == 9) {
            if (items.size() < this.maxCount) {
                return items.size() + 1;
            }
            return maxCount;
        }
        if (items.size() < this.maxCount) {
            return items.size();
        }
        return maxCount;
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            // Each tile is a third of the screen width minus 32 dp on each side: on a 1080 px
            // screen at density 3 that is (1080 - 192) / 3 = 296 px. It falls back to 100 px when
            // the screen size reads as 0.
            int w = ScreenUtils.getScreenWidth(itemView.getContext());
            int h = ScreenUtils.getScreenHeight(itemView.getContext());
            int size = 100;
            if (w != 0 && h != 0) {
                w = w - AppUtils.dpToPx(32f) * 2;
                size = w / 3;
            }
            // Overrides the inflated layout params, so the tile stays square whatever the layout
            // file sets.
            itemView.getLayoutParams().width = size;
            itemView.getLayoutParams().height = size;
            imageView = itemView.findViewById(R.id.iv);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
            // Sized with the same formula as `PhotoViewHolder`, so the add tile lines up with the
            // photos in the 3-column grid.
            int w = ScreenUtils.getScreenWidth(itemView.getContext());
            int h = ScreenUtils.getScreenHeight(itemView.getContext());
            int size = 100;
            if (w != 0 && h != 0) {
                w = w - AppUtils.dpToPx(32f) * 2;
                size = w / 3;
            }
            itemView.getLayoutParams().width = size;
            itemView.getLayoutParams().height = size;
        }
    }
}
