/*
 * Holds a community user's profile as bound from JSON and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel first lets BaseUserInfo write its own state, then
 * appends this class's fields, and the Parcel constructor reads them back in exactly that order,
 * so the two must be edited together. The nested UserIdentity and PersonTag types follow the same
 * paired write and read pattern and are embedded as a single parcelable and a typed list.
 */
package com.dratetia.libraries.clcommunity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfo extends BaseUserInfo implements Parcelable {

    public int auth;
    public String nick;
    public String small_logo;
    public int level;

    public String type; // 用户权限
    public int is_ban; // 是否被封

    //1站务 2 运营
    public static final String ADMIN_TYPE_MANAGER = "1";
    public static final String ADMIN_TYPE_YUNYHING = "2";
    /**
     * Stored as text, so compare it with the ADMIN_TYPE_ constants using equals.
     */
    public String admin_type;
    public String sign;

    /**
     * Maps the JSON key user_identity onto this camel-case field; the other fields rely on their
     * JSON names matching directly.
     */
    @SerializedName("user_identity")
    public UserIdentity userIdentity; // 用户认证信息

    public String sex;  //性别
    public String vip;
    public int isBlocked; // 是否被屏蔽

    public List<PersonTag> user_title;

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Field order here is the wire format: userIdentity goes last even though it is declared
     * earlier, and the constructor below reads it last too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.auth);
        dest.writeString(this.nick);
        dest.writeString(this.small_logo);
        dest.writeInt(this.level);
        dest.writeString(this.type);
        dest.writeInt(this.is_ban);
        dest.writeString(this.admin_type);
        dest.writeString(this.sign);
        dest.writeString(this.sex);
        dest.writeString(this.vip);
        dest.writeInt(this.isBlocked);
        // writeTypedList records a null list as a marker, so createTypedArrayList gives back null
        // rather than an empty list.
        dest.writeTypedList(this.user_title);
        // A null userIdentity is likewise written as a null marker and read back as null.
        dest.writeParcelable(this.userIdentity, flags);
    }

    /**
     * No-argument constructor for JSON binding and manual construction.
     */
    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        // The superclass must consume its part of the parcel before any field of this class is
        // read, mirroring super.writeToParcel.
        super(in);
        this.auth = in.readInt();
        this.nick = in.readString();
        this.small_logo = in.readString();
        this.level = in.readInt();
        this.type = in.readString();
        this.is_ban = in.readInt();
        this.admin_type = in.readString();
        this.sign = in.readString();
        this.sex = in.readString();
        this.vip = in.readString();
        this.isBlocked = in.readInt();
        this.user_title = in.createTypedArrayList(PersonTag.CREATOR);
        this.userIdentity = in.readParcelable(UserIdentity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class UserIdentity implements Parcelable {

        public int type; // 用户类型
        public int level; // 用户等级
        public String pic; // 认证图片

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

        /**
         * Reads type, level and pic in the same order writeToParcel writes them.
         */
        protected UserIdentity(Parcel in) {
            this.type = in.readInt();
            this.level = in.readInt();
            this.pic = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(level);
            dest.writeString(pic);
        }
    }

    /**
     * Title tag attached to a user, with private fields reached through accessors.
     */
    public static class PersonTag implements Parcelable {
        private String title;
        private String color;
        private String id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(title);
            parcel.writeString(color);
            parcel.writeString(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PersonTag> CREATOR = new Creator<PersonTag>() {
            @Override
            public PersonTag createFromParcel(Parcel parcel) {
                // Rebuilds the tag through its setters, reading title, color and id in the order
                // writeToParcel wrote them.
                PersonTag tag = new PersonTag();
                tag.setTitle(parcel.readString());
                tag.setColor(parcel.readString());
                tag.setId(parcel.readString());
                return tag;
            }

            @Override
            public PersonTag[] newArray(int i) {
                return new PersonTag[i];
            }
        };
    }
}
