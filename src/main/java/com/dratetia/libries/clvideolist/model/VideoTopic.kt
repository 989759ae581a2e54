package com.dratetia.libries.clvideolist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A video topic of a feature: the topic, its video, its author and its counts. */
class VideoTopic() : Parcelable {
    var tid: String? = null
    var title: String? = null
    var content: String? = null
    /** 回复数 */
    var posts: String? = null
    /** 点赞数 */
    var admires: String? = null
    var is_admire: Int = 0
    @SerializedName("video_custom")
    var video: TopicVideo? = null
    var feature_id: String? = null
    var user: UserInfo? = null
    /** Whether the list shows the video's author (not kept when parcelled). */
    var show_user: Boolean = false
    /** The key the video's exposure is counted under. */
    var reportKey: String? = null

    constructor(parcel: Parcel) : this() {
        tid = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
        posts = parcel.readString()
        admires = parcel.readString()
        is_admire = parcel.readInt()
        video = parcel.readParcelable(TopicVideo::class.java.classLoader)
        feature_id = parcel.readString()
        user = parcel.readParcelable(UserInfo::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tid)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(posts)
        parcel.writeString(admires)
        parcel.writeInt(is_admire)
        parcel.writeParcelable(video, flags)
        parcel.writeString(feature_id)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoTopic> {
        override fun createFromParcel(parcel: Parcel): VideoTopic = VideoTopic(parcel)

        override fun newArray(size: Int): Array<VideoTopic?> = arrayOfNulls(size)
    }
}
