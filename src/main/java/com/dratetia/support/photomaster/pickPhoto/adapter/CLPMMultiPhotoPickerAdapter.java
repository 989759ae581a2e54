/*
 * Shows an album's photos as a grid where taps toggle selection under a count limit. selectedCount
 * and selectedUris record the selections made through this adapter and are kept across setPhotos,
 * so each bind restores the selector from selectedUris. Every accepted toggle is reported to the
 * picker activity through selectPhoto before the on-screen selector flips.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.tips.TipsHelper;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumPhotoModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 图片列表的Adapter
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMMultiPhotoPickerAdapter extends RecyclerView.Adapter<CLPMMultiPhotoPickerAdapter.PhotoViewHolder> {

    /**
     * Number of photos currently selected by taps, changed in step with selectedUris and read by
     * the activity through getSelectedCount.
     */
    private int selectedCount;

    /**
     * Uris of the photos selected through this adapter, used to restore the selector on rebind.
     */
    private final Set<Object> selectedUris = new HashSet<>();

    private List<CLPMAlbumPhotoModel> photos;

    private CLPMMultiPhotoPickerActivity activity;

    private CLPMPickPhotoOptions options;

    public CLPMMultiPhotoPickerAdapter(CLPMMultiPhotoPickerActivity activity, CLPMPickPhotoOptions options) {
        this.activity = activity;
        this.options = options;
        this.photos = new ArrayList<>();
    }

    private void onItemClick(@NonNull PhotoViewHolder holder, CLPMAlbumPhotoModel photo, View view) {
        // An unselected selector means this tap is a selection attempt, so it must pass the limit
        // check first.
        if (!holder.selector.isSelected()) {
            int maxCount;

            // maxSelectCount wins when it is nonzero, and zero falls back to maxCount.
            if (this.options.getMaxSelectCount() == 0) {
                maxCount = this.options.getMaxCount();
            } else {
                maxCount = this.options.getMaxSelectCount();
            }

            // A limit of 0 means no limit. For example, with maxSelectCount 0, maxCount 9 and 9
            // photos already selected, 9 < 9 fails, so a tip is shown and nothing changes.
            if (maxCount == 0 || this.selectedCount < maxCount) {
                this.selectedCount++;
                this.selectedUris.add(photo.getUri());
            } else {
                TipsHelper.showTips(this.activity, "最多只能选择" + maxCount + "张图片");
                // Returns before the activity is told or the selector flips, so a refused tap
                // leaves every piece of state as it was.
                return;
            }
        } else {
            this.selectedCount--;
            this.selectedUris.remove(photo.getUri());
        }

        // The activity receives the new state, computed before the flip, and then the view is
        // toggled to match it.
        this.activity.selectPhoto(photo, !holder.selector.isSelected());
        holder.selector.setSelected(!holder.selector.isSelected());
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        CLPMAlbumPhotoModel photo = this.photos.get(position);

        holder.image.setImageURI(photo.getUri());
        // A recycled holder would otherwise keep the previous photo's selector state, so the state
        // is reset from the set on every bind.
        holder.selector.setSelected(this.selectedUris.contains(photo.getUri()));
        // The listener sits on the image, not the whole item, and captures the holder so the click
        // reads the current selector state.
        holder.image.setOnClickListener(view -> this.onItemClick(holder, photo, view));
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.clpm_item_pick_multi_photo,
                parent,
                false));
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    /**
     * Replaces the photos but keeps the selection set and count, so selections made in the old
     * list still count toward the limit.
     */
    public void setPhotos(List<CLPMAlbumPhotoModel> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.notifyDataSetChanged();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;

        private ImageView selector;

        PhotoViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.clpm_image_iv);
            this.selector = itemView.findViewById(R.id.clpm_selector_iv);
        }
    }
}
