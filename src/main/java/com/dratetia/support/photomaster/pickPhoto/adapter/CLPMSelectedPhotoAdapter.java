/*
 * Holds the photos picked so far on the picker screen as thumbnails that are always drawn
 * selected, and tapping one opens the large-photo viewer on the whole list at that position. The
 * picker changes the list one photo at a time with addPhoto and removePhoto, or replaces it with
 * setPhotos. The single-item calls send fine-grained notifications so that RecyclerView updates
 * only the affected row.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMPhotoViewActivity;
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumPhotoModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面选择好的图片适配器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMSelectedPhotoAdapter extends RecyclerView.Adapter<CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder> {

    /**
     * Declared as ArrayList because the whole list is handed to the viewer activity.
     */
    private ArrayList<CLPMAlbumPhotoModel> photos;

    private Activity activity;

    private CLPMPickPhotoOptions options;

    public CLPMSelectedPhotoAdapter(Activity activity, CLPMPickPhotoOptions options) {
        this.activity = activity;
        this.options = options;
        this.photos = new ArrayList<>();
    }

    private void onItemClick(@NonNull CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder holder, View view) {
        // Passes the entire photo list and the tapped index so the viewer opens on that photo, and
        // forwards the options unchanged.
        CLPMPhotoViewActivity.enterActivity(
                this.activity,
                this.photos,
                holder.getAdapterPosition(),
                this.options,
                1
        );
    }

    public void addPhoto(CLPMAlbumPhotoModel photo) {
        this.photos.add(photo);
        // A new photo always goes at the end, so its index after adding is size - 1; for example,
        // adding to 3 photos inserts at index 3.
        this.notifyItemInserted(this.photos.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder holder, int position) {
        CLPMAlbumPhotoModel photo = this.photos.get(position);
        holder.image.setImageURI(photo.getUri());
        // Every entry here is a chosen photo, so the highlight is always on.
        holder.itemView.setSelected(true);
        holder.itemView.setOnClickListener(view -> this.onItemClick(holder, view));
    }

    @NonNull
    @Override
    public CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder(LayoutInflater.from(this.activity).inflate(
                R.layout.clpm_item_selected_photo,
                parent,
                false
        ));
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    public void removePhoto(CLPMAlbumPhotoModel photo) {
        // The index must be read before removal, since afterwards the photo is no longer in the
        // list; remove(Object) drops the first equal element.
        int index = this.photos.indexOf(photo);
        this.photos.remove(photo);
        this.notifyItemRemoved(index);
    }

    public void setPhotos(List<CLPMAlbumPhotoModel> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.notifyDataSetChanged();
    }

    static class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {

        final SimpleDraweeView image;

        SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root view of clpm_item_selected_photo to be a
            // SimpleDraweeView, because the holder treats the whole item as the image.
            this.image = (SimpleDraweeView) itemView;
        }
    }
}
