package com.dratetia.support.photomaster.pickPhoto.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/** One picture of an album, by its file path. */
public class CLPMAlbumPhotoModel implements Serializable {

    private final String path;

    public CLPMAlbumPhotoModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CLPMAlbumPhotoModel && path.equals(((CLPMAlbumPhotoModel) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
