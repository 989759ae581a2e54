package com.dratetia.support.photomaster.pickPhoto.model;

/** A chosen picture in the large view's strip, marked when it is the one shown. */
public class SelectedPhoto {

    private final CLPMAlbumPhotoModel photo;
    private final boolean selected;

    public SelectedPhoto(CLPMAlbumPhotoModel photo, boolean selected) {
        this.photo = photo;
        this.selected = selected;
    }

    public CLPMAlbumPhotoModel getPhoto() {
        return photo;
    }

    public boolean isSelected() {
        return selected;
    }
}
