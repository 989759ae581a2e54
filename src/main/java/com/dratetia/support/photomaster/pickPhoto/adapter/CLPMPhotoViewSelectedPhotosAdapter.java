/*
 * Shows the selected photos as a strip of thumbnails while large images are being viewed, and
 * tapping a thumbnail moves the given ViewPager to the same index. It reuses
 * CLPMSelectedPhotoAdapter's view holder and item layout. Because the strip position is passed
 * straight to setCurrentItem, strip positions and pager pages have to line up one to one.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.model.SelectedPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图的已选择的图片列表适配器
 */
public class CLPMPhotoViewSelectedPhotosAdapter extends RecyclerView.Adapter<CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder> {

    private List<SelectedPhoto> items;

    private Context context;

    private ViewPager viewPager;

    public CLPMPhotoViewSelectedPhotosAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = new ArrayList<>();
    }

    private void onItemClick(@NonNull CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder holder, View view) {
        // getAdapterPosition is read at click time rather than the bound position, so it stays
        // correct after items move; it is NO_POSITION (-1) while a layout update is pending.
        this.viewPager.setCurrentItem(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder holder, int position) {
        SelectedPhoto item = this.items.get(position);

        holder.image.setImageURI(item.getPhoto().getUri());

        // Both branches set the state explicitly, so a recycled holder never keeps the previous
        // item's highlight.
        if (item.isSelected()) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        holder.itemView.setOnClickListener(view -> this.onItemClick(holder, view));
    }

    @NonNull
    @Override
    public CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder(
                LayoutInflater.from(this.context).inflate(
                        R.layout.clpm_item_selected_photo,
                        parent,
                        false
                ));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces every item and redraws every row, which is the only way changes to the highlight
     * reach the strip.
     */
    public void setItems(List<SelectedPhoto> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
}
