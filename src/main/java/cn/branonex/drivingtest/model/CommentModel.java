package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One user's comment on a question, as the comment list shows it and the submit screen hands back. */
public class CommentModel implements Parcelable {
    public String nickname;
    public String content;

    public CommentModel(String nickname, String content) {
        this.nickname = nickname;
        this.content = content;
    }

    protected CommentModel(Parcel in) {
        nickname = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
