/*
 * A single learner comment on a coach, read from JSON by Gson and made Parcelable so it can be
 * passed between Android components. Each field carries @Expose and a @SerializedName equal to its
 * own name, so it binds the same way whether or not Gson is set to skip fields without @Expose.
 * writeToParcel and the Parcel constructor handle the eight fields in one shared order, and
 * CREATOR rebuilds instances from that constructor.
 */
package cn.branonex.supercoach.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LearnerCommentCoachBean implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("nick")
    private String nick;
    @Expose
    @SerializedName("tel")
    private String tel;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("ctime")
    private long ctime;
    @Expose
    @SerializedName("stars")
    private float stars;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("reply")
    private String reply;

    /**
     * Leaves the strings null and ctime and stars at zero until the setters or Gson fill them.
     */
    public LearnerCommentCoachBean() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getReply() {
        return reply;
    }

    public float getStars() {
        return stars;
    }

    public String getTel() {
        return tel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, nick, tel, avatar, ctime, stars, content, reply) must stay in step
        // with the Parcel constructor. A new field must go at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.nick);
        dest.writeString(this.tel);
        dest.writeString(this.avatar);
        dest.writeLong(this.ctime);
        dest.writeFloat(this.stars);
        dest.writeString(this.content);
        dest.writeString(this.reply);
    }

    /**
     * Reads in exactly the write order. A mismatch would not fail; it would put values into the
     * wrong fields or misread the long and the float.
     */
    protected LearnerCommentCoachBean(Parcel in) {
        this.id = in.readString();
        this.nick = in.readString();
        this.tel = in.readString();
        this.avatar = in.readString();
        this.ctime = in.readLong();
        this.stars = in.readFloat();
        this.content = in.readString();
        this.reply = in.readString();
    }

    /**
     * The Parcelable contract looks up this public static CREATOR field to unparcel single
     * instances and arrays.
     */
    public static final Creator<LearnerCommentCoachBean> CREATOR = new Creator<LearnerCommentCoachBean>() {
        @Override
        public LearnerCommentCoachBean createFromParcel(Parcel source) {
            return new LearnerCommentCoachBean(source);
        }

        @Override
        public LearnerCommentCoachBean[] newArray(int size) {
            return new LearnerCommentCoachBean[size];
        }
    };
}
