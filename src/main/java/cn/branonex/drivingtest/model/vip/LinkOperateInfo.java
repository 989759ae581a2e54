package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

/** The partner coaches a VIP purchase can be linked to: how many, and the id when there is just one. */
public class LinkOperateInfo implements Parcelable {
    public int coach_count;
    public String one_coach_id;

    public LinkOperateInfo() {
    }

    protected LinkOperateInfo(Parcel in) {
        coach_count = in.readInt();
        one_coach_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coach_count);
        dest.writeString(one_coach_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LinkOperateInfo> CREATOR = new Creator<LinkOperateInfo>() {
        @Override
        public LinkOperateInfo createFromParcel(Parcel in) {
            return new LinkOperateInfo(in);
        }

        @Override
        public LinkOperateInfo[] newArray(int size) {
            return new LinkOperateInfo[size];
        }
    };
}
