/*
 * Shows a grid of image thumbnails, optionally preceded by one header cell, and keeps a separate
 * list of selected images. When headerEnabled is set, position 0 reports view type -1 and
 * getItemCount adds one, so every adapter position is reduced by getHeaderCount before it indexes
 * dataList. Images get a check icon only in multiSelect mode, and GIFs get a type label. The items
 * list changed by selectItem, deselectItem and setItems is not linked by this adapter to the
 * isChecked flags it reads when drawing check icons. Holders size each cell to a third of the
 * screen width and wire taps to the ItemListener, which must be set before holders are created.
 */
package com.dorrira.app.module_forum.picker.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.picker.media.ImageItem;
import com.dorrira.app.module_forum.picker.ui.base.BaseListAdapter;
import com.dorrira.app.module_forum.picker.ui.core.ImageLoader;
import com.dorrira.app.module_forum.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseListAdapter<ImageItem> {

    private ItemListener<ImageItem> listener;
    private boolean headerEnabled;
    private boolean multiSelect;
    /**
     * The list object is never replaced, only cleared and refilled, so a reference obtained from
     * getItems stays current.
     */
    private List<ImageItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    public void setListener(ItemListener<ImageItem> listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so changes the caller makes to it change the adapter's selection.
     */
    public List<ImageItem> getItems() {
        return items;
    }

    public ImageAdapter(List<ImageItem> dataList, boolean multiSelect) {
        super(dataList);
        this.multiSelect = multiSelect;
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to the
     * argument do not affect the selection.
     */
    public void setItems(List<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void selectItem(int position) {
        // Takes a dataList index, not an adapter position, so callers subtract the header count
        // first. Selecting the same image twice adds it twice.
        items.add(dataList.get(position));
    }

    public void deselectItem(int position) {
        // Removes only the first occurrence found by equals, and does nothing if the image was not
        // selected.
        items.remove(dataList.get(position));
    }

    // View type -1 is the header cell shown before the images
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_forum_item_recy_header, parent, false);
            return new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_forum_item_recy, parent, false);
            return new ImageHolder(view);
        }
    }

    public void bindHolder(BaseViewHolder altHolder, int position) {
        // Goes through getItemViewType, so position 0 is drawn as the header only when
        // headerEnabled is set.
        if (getItemViewType(position) == -1) {
            HeaderHolder holder = (HeaderHolder) altHolder;
            holder.image.setImageResource(ImageLoader.getInstance().getConfig().getCameraIcon());
            holder.itemView.setBackgroundColor(Color.parseColor("#292424"));
        } else {
            ImageHolder holder = (ImageHolder) altHolder;
            if (multiSelect) {
                holder.checkView.setVisibility(View.VISIBLE);
                // Example: with the header on, adapter position 4 reads dataList index 3.
                holder.checkView.setSelected(dataList.get(position - getHeaderCount()).isChecked());
                holder.checkView.setImageResource(ImageLoader.getInstance().getConfig().getSelectIcon());
            } else {
                // The check icon is hidden explicitly because holders are recycled and could
                // otherwise keep a previous visibility.
                holder.checkView.setVisibility(View.GONE);
            }
            ImageLoader
                    .getInstance()
                    .getEngine()
                    .loadThumb(holder.image, "file://" + dataList.get(position - getHeaderCount()).getEffectivePath());
            // Only the exact MIME type "image/gif" gets the label, and any other type hides it
            // again so a recycled cell does not keep a stale "GIF".
            if (dataList.get(position - getHeaderCount()).getMimeType().equals("image/gif")){
                holder.typeLabel.setVisibility(View.VISIBLE);
                holder.typeLabel.setText("GIF");
            }else {
                holder.typeLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header on and position 0 gives -1, and every other case falls back to the base type, so
        // only one cell can ever be a header.
        return headerEnabled ? position == 0 ? -1 : super.getItemViewType(position) :
                super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The extra cell is the header, so with 10 images and the header on the grid has 11 cells.
        return headerEnabled ? super.getItemCount() + 1 : super.getItemCount();
    }

    // Number of cells placed before the first image
    @Override
    public int getHeaderCount() {
        // Derived from the two counts instead of from the flag. Example: header on with 10 images
        // gives 11 - 10 = 1, and header off gives 0.
        return getItemCount() - getDataList().size();
    }

    class ImageHolder extends BaseViewHolder {
        ImageView image;
        ImageView checkView;
        FrameLayout frame;
        TextView typeLabel;


        ImageHolder(View itemView) {
            super(itemView);
            int height = ScreenUtils.getScreenHeight(itemView.getContext());
            int width = ScreenUtils.getScreenWidth(itemView.getContext());
            // Three square cells per row with 5dp gaps
            int sideLength = (height == 0 || width == 0) ? 100 :
                    (width - 4 * AppUtils.dpToPx(5.0F)) / 3;
            frame = itemView.findViewById(R.id.item_frame);
            image = itemView.findViewById(R.id.item_iv);
            checkView = itemView.findViewById(R.id.item_cv);
            typeLabel = itemView.findViewById(R.id.item_type);
            // Setting both layout params to the same value keeps every cell square.
            frame.getLayoutParams().width = sideLength;
            frame.getLayoutParams().height = sideLength;
            if (listener != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ImageAdapter.this.getItemViewType(getAdapterPosition()) == -1) {
                            listener.onHeaderClick();
                        } else {
                            // Converts the adapter position to a dataList index so the listener
                            // and dataList agree, for example 5 - 1 = 4 with the header on.
                            listener.onItemClick(getAdapterPosition() - getHeaderCount(), dataList.get(getAdapterPosition() - getHeaderCount()));
                        }
                    }
                });
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         // Uses the same position shift as an image tap, so a check tap reports
                         // the same index as a tap on that image.
                         listener.onCheckClick(getAdapterPosition() - getHeaderCount(),dataList.get(getAdapterPosition() - getHeaderCount()));
                    }
                });
            }
        }
    }

    /**
     * Uses the same square sizing as image cells so the header lines up in the grid, and wires
     * only an image tap, which reports onHeaderClick.
     */
    class HeaderHolder extends BaseViewHolder {
        ImageView image;
        FrameLayout frame;

        HeaderHolder(View view) {
            super(view);
            int height = ScreenUtils.getScreenHeight(itemView.getContext());
            int width = ScreenUtils.getScreenWidth(itemView.getContext());
            int sideLength = (height == 0 || width == 0) ? 100 :
                    (width - 4 * AppUtils.dpToPx(5.0F)) / 3;
            frame = itemView.findViewById(R.id.item_frame);
            image = itemView.findViewById(R.id.item_iv);
            frame.getLayoutParams().width = sideLength;
            frame.getLayoutParams().height = sideLength;
            if (listener != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ImageAdapter.this.getItemViewType(getAdapterPosition()) == -1) {
                            listener.onHeaderClick();
                        } else {
                            listener.onItemClick(getAdapterPosition() - getHeaderCount(), dataList.get(getAdapterPosition() - getHeaderCount()));
                        }
                    }
                });
            }
        }
    }

}
