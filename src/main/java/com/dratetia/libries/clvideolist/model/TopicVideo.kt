package com.dratetia.libries.clvideolist.model

import android.os.Parcel
import android.os.Parcelable

/** The video of a video topic: its address, cover picture and length in seconds. */
class TopicVideo() : Parcelable {
    var url: String? = null
    var cover: String? = null
    var duration: Int = 0

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        cover = parcel.readString()
        duration = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(cover)
        parcel.writeInt(duration)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TopicVideo> {
        override fun createFromParcel(parcel: Parcel): TopicVideo = TopicVideo(parcel)

        override fun newArray(size: Int): Array<TopicVideo?> = arrayOfNulls(size)
    }
}
