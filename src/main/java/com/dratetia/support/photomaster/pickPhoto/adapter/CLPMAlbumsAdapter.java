/*
 * Shows each photo album as one row with its cover image and a label built from the album name and
 * photo count, and opens the multi-photo picker when a row is tapped. The owning albums activity
 * supplies the data through setAlbums, which replaces the adapter's own copy in one go. Binding
 * then reads that copy by position, and a tap hands the album's id and the shared pick options to
 * the picker activity.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;
import com.dratetia.support.photomaster.pickPhoto.model.PhotoAlbum;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表适配器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMAlbumsAdapter extends RecyclerView.Adapter<CLPMAlbumsAdapter.AlbumViewHolder> {

    /**
     * Owned list, filled only by copying in setAlbums, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<PhotoAlbum> albums;

    private CLPMAlbumsActivity activity;

    private CLPMPickPhotoOptions options;

    public CLPMAlbumsAdapter(CLPMAlbumsActivity activity, CLPMPickPhotoOptions options) {
        this.activity = activity;
        this.options = options;
        this.albums = new ArrayList<>();
    }

    private void onAlbumClick(PhotoAlbum album, View view) {
        CLPMMultiPhotoPickerActivity.enterActivity(
                this.activity,
                album.getId(),
                this.options,
                1
        );
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        PhotoAlbum album = this.albums.get(position);

        // The label comes from the clpm_album_name format string filled with the album name and
        // its photo count, so an album with 12 photos shows that name with 12 in the count slot.
        holder.name.setText(this.activity.getString(
                R.string.clpm_album_name,
                album.getName(),
                album.getPhotos().size()
        ));
        // The cover is the album's first photo, so every album passed in must hold at least one
        // photo or get(0) throws.
        holder.cover.setImageURI(album.getPhotos().get(0).getUri());
        // The listener is set again on every bind because holders are recycled, and the lambda
        // captures the album bound at this position.
        holder.itemView.setOnClickListener(view -> this.onAlbumClick(album, view));
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(this.activity).inflate(
                R.layout.clpm_item_album,
                parent,
                false
        ));
    }

    public void setAlbums(List<PhotoAlbum> albums) {
        // Clears, copies and then redraws every row; a null argument would throw from addAll.
        this.albums.clear();
        this.albums.addAll(albums);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView cover;

        private TextView name;

        /**
         * Looks the child views up once per holder so that each bind only sets their content.
         */
        AlbumViewHolder(View itemView) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.clpm_album_cover_iv);
            this.name = itemView.findViewById(R.id.clpm_album_name_tv);
        }
    }
}
