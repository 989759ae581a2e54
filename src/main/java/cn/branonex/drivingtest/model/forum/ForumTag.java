package cn.branonex.drivingtest.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/** A forum (circle) a post can go to: its id, name and kind; or a topic tag of a forum: its id and name. */
public class ForumTag implements Parcelable {
    private String fid;
    public String title;
    public int mtype;
    private String id;
    private String name;

    public ForumTag() {
    }

    public String getFid() {
        return fid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected ForumTag(Parcel in) {
        fid = in.readString();
        title = in.readString();
        mtype = in.readInt();
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(title);
        dest.writeInt(mtype);
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForumTag> CREATOR = new Creator<ForumTag>() {
        @Override
        public ForumTag createFromParcel(Parcel in) {
            return new ForumTag(in);
        }

        @Override
        public ForumTag[] newArray(int size) {
            return new ForumTag[size];
        }
    };
}
