package cn.branonex.drivingtest.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/** A forum (circle) a post can go to: its id, name and kind. */
public class ForumTag implements Parcelable {
    private String fid;
    public String title;
    public int mtype;

    public ForumTag() {
    }

    public String getFid() {
        return fid;
    }

    protected ForumTag(Parcel in) {
        fid = in.readString();
        title = in.readString();
        mtype = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(title);
        dest.writeInt(mtype);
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
