package com.dratetia.libries.clvideolist.model

import android.os.Parcel
import android.os.Parcelable

/** The author of a video: who, and whether the signed-in user follows them. */
class UserInfo() : Parcelable {
    var uid: String? = null
    var nick: String? = null
    var avatar: String? = null
    var is_following: String? = null

    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        nick = parcel.readString()
        avatar = parcel.readString()
        is_following = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nick)
        parcel.writeString(avatar)
        parcel.writeString(is_following)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo = UserInfo(parcel)

        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }
}
