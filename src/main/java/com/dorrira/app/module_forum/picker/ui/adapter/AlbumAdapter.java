/*
 * Lists album folders in a RecyclerView and tracks which one is highlighted. Each row shows a
 * cover thumbnail from the folder's image, the folder path as its title, a count taken from
 * getIndex, and a select icon whose state mirrors the item's selected flag. selectPosition moves
 * the highlight by clearing the old item's flag before setting the new one, and refreshes both
 * rows. Row taps go to the ItemListener, which must be set before any holder is created because
 * holders attach the click handler only in their constructor.
 */
package com.dorrira.app.module_forum.picker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.module_forum.R;
import com.dorrira.app.module_forum.picker.media.SelectedItem;
import com.dorrira.app.module_forum.picker.ui.base.BaseListAdapter;
import com.dorrira.app.module_forum.picker.ui.core.ImageLoader;

import java.util.List;

public class AlbumAdapter extends BaseListAdapter<SelectedItem> {

    private ItemListener<SelectedItem> listener;
    /**
     * Starts at 0, so the first selectPosition call clears item 0, and the list must not be empty
     * at that point.
     */
    private int selectedPosition;

    public AlbumAdapter(List dataList) {
        super(dataList);
    }

    public void setListener(ItemListener<SelectedItem> listener){
        this.listener=listener;
    }

    /**
     * Example: with selectedPosition 2, selectPosition(5) unsets and redraws row 2, then sets and
     * redraws row 5. Passing the current position clears it and sets it again, so it stays
     * selected.
     */
    public void selectPosition(int position){
        getDataList().get(selectedPosition).setSelected(false);
        refreshItem(selectedPosition);
        selectedPosition=position;
        getDataList().get(position).setSelected(true);
        refreshItem(selectedPosition);
    }

    public AlbumHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_forum_item_recy_album, parent, false);
        return new AlbumHolder(view);
    }

    public void bindHolder(AlbumHolder holder, int position) {
        ImageLoader
                .getInstance()
                .getEngine()
                .loadThumb(holder.cover,
                        dataList.get(position).getImage() != null ?
                                dataList.get(position).getImage().getEffectivePath() : null);
        holder.checkBox.setSelected(dataList.get(position).isSelected());
        holder.checkBox.setImageResource(ImageLoader.getInstance().getConfig().getSelectIcon());
        holder.title.setText(dataList.get(position).getFolderPath());
        // The number shown is the item's getIndex value, wrapped in the fixed label text.
        holder.count.setText("共" + dataList.get(position).getIndex() + "张");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    class AlbumHolder extends BaseViewHolder {
        ImageView cover;
        TextView title;
        TextView count;
        ImageView checkBox;

        public AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_album);
            title = itemView.findViewById(R.id.tv_album);
            count = itemView.findViewById(R.id.tv_album_count);
            checkBox = itemView.findViewById(R.id.cb);
            // Checked once per holder, so a listener set after rows are created never receives
            // taps from those rows.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // getAdapterPosition is read at tap time, so the reported item stays
                         // correct after rows have shifted.
                         listener.onItemClick(getAdapterPosition(),dataList.get(getAdapterPosition()));
                    }
                });
            }
        }
    }
}
