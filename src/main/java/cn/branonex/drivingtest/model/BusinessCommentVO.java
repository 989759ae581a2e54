/*
 * Holds one comment entry with avatar, name, description, text, image and link fields, plus a
 * liked flag and a like count. It is mapped from JSON by Gson and passed between components as a
 * Parcelable. The fields are private and reached only through getters and setters.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessCommentVO  implements Parcelable {
    @Expose
    @SerializedName("avatar")                 //头像url
    private String avatar;
    @Expose
    @SerializedName("title")                 //姓名
    private String title;
    @Expose
    @SerializedName("sub_title")
    private String sub_title;               //个人介绍
    @Expose
    @SerializedName("content")                //点评内容
    private String content;
    @Expose
    @SerializedName("img")                  //点评图片url
    private String img;
    @Expose
    @SerializedName("click_link")          //点击跳转链接
    private String click_link;
    /**
     * admired is an int while admires is a String, so the like count is kept as text; Gson also
     * accepts a JSON number for a String field.
     */
    @Expose
    @SerializedName("admired")          //是否点赞过
    private int admired;
    @Expose
    @SerializedName("admires")          //点赞人数
    private String admires;

    public int getAdmired() {
        return admired;
    }

    public String getAdmires() {
        return admires;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getClick_link() {
        return click_link;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The setters store values as given with no checks, so null strings and any int are accepted.
     */
    public void setAdmired(int admired) {
        this.admired = admired;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClick_link(String click_link) {
        this.click_link = click_link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.title);
        dest.writeString(this.sub_title);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeString(this.click_link);
        dest.writeInt(this.admired);
        dest.writeString(this.admires);
    }

    /**
     * Gson can use this no-argument constructor; keys missing from the JSON leave the strings null
     * and admired 0.
     */
    public BusinessCommentVO() {
    }

    protected BusinessCommentVO(Parcel in) {
        this.avatar = in.readString();
        this.title = in.readString();
        this.sub_title = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.click_link = in.readString();
        this.admired = in.readInt();
        this.admires = in.readString();
    }

    public static final Parcelable.Creator<BusinessCommentVO> CREATOR = new Parcelable.Creator<BusinessCommentVO>() {
        @Override
        public BusinessCommentVO createFromParcel(Parcel source) {
            return new BusinessCommentVO(source);
        }

        @Override
        public BusinessCommentVO[] newArray(int size) {
            // newArray only allocates; every slot starts null until filled.
            return new BusinessCommentVO[size];
        }
    };
}
