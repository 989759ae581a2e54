package com.dratetia.libraries.clcommunity.model.forum

import android.os.Parcel
import android.os.Parcelable

/** Which reply list to show: the topic, the reply whose replies are listed (ppid; pid the same unless given), and the topic's forum type, owner and whether it has a good answer. */
class ReplyForumModel(
    val tid: String?,
    val ppid: String? = null,
    val pid: String? = ppid,
    val forumType: Int = 0,
    val forumUid: String? = null,
    val isGoodAnswer: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tid)
        dest.writeString(ppid)
        dest.writeString(pid)
        dest.writeInt(forumType)
        dest.writeString(forumUid)
        dest.writeInt(if (isGoodAnswer) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReplyForumModel> {
        override fun createFromParcel(source: Parcel): ReplyForumModel = ReplyForumModel(
            source.readString(), source.readString(), source.readString(),
            source.readInt(), source.readString(), source.readInt() == 1
        )

        override fun newArray(size: Int): Array<ReplyForumModel?> = arrayOfNulls(size)
    }
}
