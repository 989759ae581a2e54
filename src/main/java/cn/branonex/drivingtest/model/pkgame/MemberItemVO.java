package cn.branonex.drivingtest.model.pkgame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player of a running PK game with their score so far: right of total answered. Times are in
 * seconds; used_time comes from the server, a local (robot) game counts it from the submit times.
 */
public class MemberItemVO implements Parcelable {
    public String id;
    public String name;
    public String avatar;
    public int right;
    public int total;
    public int isFinsh;
    public long used_time;
    public long firstSubmitTime;
    public long last_submit_time;

    public MemberItemVO() {
    }

    public long getUsed_time() {
        if (firstSubmitTime > 0 && last_submit_time >= firstSubmitTime) {
            return last_submit_time - firstSubmitTime;
        }
        return used_time;
    }

    protected MemberItemVO(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        right = in.readInt();
        total = in.readInt();
        isFinsh = in.readInt();
        used_time = in.readLong();
        firstSubmitTime = in.readLong();
        last_submit_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(right);
        dest.writeInt(total);
        dest.writeInt(isFinsh);
        dest.writeLong(used_time);
        dest.writeLong(firstSubmitTime);
        dest.writeLong(last_submit_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberItemVO> CREATOR = new Creator<MemberItemVO>() {
        @Override
        public MemberItemVO createFromParcel(Parcel in) {
            return new MemberItemVO(in);
        }

        @Override
        public MemberItemVO[] newArray(int size) {
            return new MemberItemVO[size];
        }
    };
}
