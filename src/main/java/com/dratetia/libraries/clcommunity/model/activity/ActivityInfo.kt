/*
 * A Parcelable model of one activity entry, filled from JSON through Gson or rebuilt from a
 * Parcel. Only id through img_list travel through a Parcel, in a fixed order shared by the parcel
 * constructor and writeToParcel. All other properties keep their defaults on a restored copy.
 */
package com.dratetia.libraries.clcommunity.model.activity

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.libraries.clcommunity.model.UserInfo
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import com.google.gson.annotations.SerializedName

class ActivityInfo() : Parcelable {
    var id: String? = null
    var title: String? = null
    var tid: String? = null
    var content: String? = null
    var link: String? = null
    var pic: String? = null
    var fid: String? = null
    var feature_id: String? = null
    var status: Int = 0
    var tags: MutableList<TagWrapper>? = null
    var img_list: MutableList<ImageModel>? = null
        private set
    var user: TopicUser? = null
        private set
    var award_url: String? = null
        private set
    var is_share: Int = 0

    var switch: Int = 0

    var forum_name: String? = null

    /**
     * Maps the JSON key award_list onto this property; the other properties rely on Gson matching
     * their names.
     */
    @SerializedName("award_list")
    var awardList: MutableList<UserInfo>? = null
        private set

    /**
     * Reads values in exactly the order writeToParcel writes them, so any field added or moved
     * must change both places together.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        tid = parcel.readString()
        content = parcel.readString()
        link = parcel.readString()
        pic = parcel.readString()
        fid = parcel.readString()
        feature_id = parcel.readString()
        status = parcel.readInt()
        // readList appends into an existing list, so each list is created empty before it is
        // filled.
        tags = ArrayList()
        parcel.readList(this.tags, TagWrapper::class.java.classLoader)
        img_list = ArrayList()
        parcel.readList(img_list, ImageModel::class.java.classLoader)
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(tid)
        dest.writeString(content)
        dest.writeString(link)
        dest.writeString(pic)
        dest.writeString(fid)
        dest.writeString(feature_id)
        dest.writeInt(status)
        dest.writeList(tags)
        dest.writeList(img_list)
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which the Android Parcelable mechanism requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityInfo> = object : Parcelable.Creator<ActivityInfo> {
            override fun createFromParcel(source: Parcel): ActivityInfo {
                return ActivityInfo(source)
            }

            // Returns a null-filled array of the requested size.
            override fun newArray(size: Int): Array<ActivityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
