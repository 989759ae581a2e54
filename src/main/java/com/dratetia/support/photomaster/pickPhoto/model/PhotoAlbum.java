package com.dratetia.support.photomaster.pickPhoto.model;

import java.util.ArrayList;
import java.util.List;

/** An album as the album list shows it: its id, name and pictures (the first is its cover). */
public class PhotoAlbum {

    private final String id;
    private final String name;
    private final List<CLPMAlbumPhotoModel> photos = new ArrayList<>();

    public PhotoAlbum(CLPMAlbumModel album) {
        this.id = album.getAlbumId();
        this.name = album.getAlbumName();
        for (String path : album.getPhotos()) {
            photos.add(new CLPMAlbumPhotoModel(path));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CLPMAlbumPhotoModel> getPhotos() {
        return photos;
    }
}
