package com.dratetia.libraries.clinfo.model.infodetail.post

import android.os.Parcel
import android.os.Parcelable

/** Which replies to ask for: the topic, whether only the host's, the reply whose replies are asked ("" for the topic's), the topic's type and reply count. */
class CIForumReplyModel(val tid: String?, val onlyHost: Boolean, val pid: String?, val type: Int, val posts: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tid)
        dest.writeInt(if (onlyHost) 1 else 0)
        dest.writeString(pid)
        dest.writeInt(type)
        dest.writeString(posts)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CIForumReplyModel> {
            override fun createFromParcel(source: Parcel): CIForumReplyModel =
                CIForumReplyModel(source.readString(), source.readInt() == 1, source.readString(), source.readInt(), source.readString())

            override fun newArray(size: Int): Array<CIForumReplyModel?> = arrayOfNulls(size)
        }
    }
}
