/*
 * A video topic post with its like, share and view counters, its admire flag, a video object, a
 * feature id and an author, made Parcelable so it can pass between Android components. The Parcel
 * constructor and writeToParcel must handle the same thirteen fields in the same order, because a
 * Parcel holds no field names. CREATOR rebuilds instances through that constructor. The Gson
 * annotation on video maps the JSON key video_custom onto it.
 */
package com.dratetia.libraries.clcommunity.model.forum

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.libraries.clcommunity.model.BaseTopicModel
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.TopicVideo
import com.google.gson.annotations.SerializedName

class VideoTopic() : BaseTopicModel(), Parcelable {

    /**
     * 点赞数
     */
    var admires: String? = ""
    /**
     * 转发数
     */
    var shares: String? = ""

    var is_admire: Int = 0

    var pv: Int = 0

    /**
     * 视频对象
     */
    @SerializedName("video_custom")
    var video: TopicVideo? = null

    var feature_id: String? = null

    var user: UserInfo? = null

    /**
     * Reads fields back in the exact order writeToParcel wrote them. A null tid, fid or uid
     * becomes an empty string, while title, content and posts may stay null.
     */
    constructor(parcel: Parcel) : this() {
        tid = parcel.readString() ?: ""
        fid = parcel.readString() ?: ""
        title = parcel.readString()
        content = parcel.readString()
        uid = parcel.readString() ?: ""
        is_admire = parcel.readInt()
        pv = parcel.readInt()
        admires = parcel.readString()
        posts = parcel.readString()
        shares = parcel.readString()
        // Nested Parcelables are read with their own class loader. A null written by
        // writeParcelable reads back as null.
        video = parcel.readParcelable<TopicVideo>(TopicVideo::class.java.classLoader)
        feature_id = parcel.readString()
        user = parcel.readParcelable<UserInfo>(UserInfo::class.java.classLoader)
    }

    /**
     * Any field added or reordered here must be changed in the Parcel constructor too, or later
     * reads shift onto the wrong values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tid)
        parcel.writeString(fid)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(uid)
        parcel.writeInt(is_admire)
        parcel.writeInt(pv)
        parcel.writeString(admires)
        parcel.writeString(posts)
        parcel.writeString(shares)
        parcel.writeParcelable(video, flags)
        parcel.writeString(feature_id)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field to rebuild a VideoTopic from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VideoTopic> {
        override fun createFromParcel(parcel: Parcel): VideoTopic {
            return VideoTopic(parcel)
        }

        override fun newArray(size: Int): Array<VideoTopic?> {
            return arrayOfNulls(size)
        }
    }
}
