package com.dratetia.support.photomaster.pickPhoto.model

/** An album of the media store as the repository reads it: its bucket, its name and its pictures' paths. */
class CLPMAlbumModel {
    var albumId: String? = null
    var albumName: String? = null
    var photos: MutableList<String> = mutableListOf()
}
