/*
 * Holds a user's profile as Gson parses it, with @SerializedName mapping the JSON keys that differ
 * from the field names. Two instances are equal when they share the same non-null uid. getBeizName
 * prefers a remark name stored by AppConstants for that uid over the nickname. The nested
 * UserIdentity carries the user's identity fields and can be passed through a Parcel.
 */
package com.dratetia.libraries.clinfo.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.AppConstants;
import com.google.gson.annotations.SerializedName;

/**
 * [用户基本信息]
 */
public class ClInfoUserInfo {

    // 管理员类型 普通
    public static final String ADMIN_TYPE_NORMAL = "0";
    // 管理员类型 管理员
    public static final String ADMIN_TYPE_MANAGER = "1";
    // 管理员类型 运营
    public static final String ADMIN_TYPE_YUNYHING = "2";

    public String uid;
    public String nick;
    public String avatar;
    public String sex;
    public int level;
    /**
     * 是否封号
     */
    @SerializedName("isblocked")
    public int isBlocked;
    public String type;
    public String vip;
    public String admires;
    @SerializedName("head_link")
    public String headUrl;

    // 管理员类型
    public String admin_type;

    //个性签名
    public String sign;

    // 帖子数量
    public String posts;

    public String small_logo;

    // 是否关注
    public int is_following;

    // 认证信息
    public int auth;

    // 是否禁言
    public int is_ban;
    @SerializedName("user_identity")
    public UserIdentity userIdentity;

    /**
     * 获取用户备注姓名
     *
     * @return 如果有备注信息 取备注信息 否则取昵称
     */
    public String getBeizName() {
        // For example, if no remark is stored for the uid (an empty or null result), the nickname
        // is returned; otherwise the remark is returned.
        String remarkName = AppConstants.getRemarkName(uid);
        return TextUtils.isEmpty(remarkName) ? nick : remarkName;
    }

    @Override
    public boolean equals(Object obj) {
        // Only uid is compared; a null argument or a null uid on this instance gives false.
        if (obj == null || uid == null) {
            return false;
        }
        if (obj instanceof ClInfoUserInfo) {
            return uid.equals(((ClInfoUserInfo) obj).uid);
        }
        return false;
    }

    public static class UserIdentity implements Parcelable {

        public int type;
        public int level;
        public String pic;
        public String link;
        public String title;

        @SerializedName("title_color")
        public String titleColor;

        @SerializedName("bg_color")
        public String bgColor;

        public String logo;

        /**
         * The fields are read in exactly the order writeToParcel writes them: two ints, then pic,
         * link, title, titleColor, bgColor and logo. A field added to one side must be added at
         * the same place on the other.
         */
        protected UserIdentity(Parcel in) {
            type = in.readInt();
            level = in.readInt();
            pic = in.readString();
            link = in.readString();
            title = in.readString();
            titleColor = in.readString();
            bgColor = in.readString();
            logo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(level);
            dest.writeString(pic);
            dest.writeString(link);
            dest.writeString(title);
            dest.writeString(titleColor);
            dest.writeString(bgColor);
            dest.writeString(logo);
        }

        @Override
        public int describeContents() {
            // Returning 0 means the parcel holds no file descriptors.
            return 0;
        }

        /**
         * The Parcelable machinery uses this to rebuild instances through the protected Parcel
         * constructor.
         */
        public static final Creator<UserIdentity> CREATOR = new Creator<UserIdentity>() {
            @Override
            public UserIdentity createFromParcel(Parcel in) {
                return new UserIdentity(in);
            }

            @Override
            public UserIdentity[] newArray(int size) {
                return new UserIdentity[size];
            }
        };
    }

}
