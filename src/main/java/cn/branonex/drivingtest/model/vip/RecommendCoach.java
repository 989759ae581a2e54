package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

/** The coach recommended to a VIP buyer. */
public class RecommendCoach implements Parcelable {
    public String cid;
    public String name;

    public RecommendCoach() {
    }

    protected RecommendCoach(Parcel in) {
        cid = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendCoach> CREATOR = new Creator<RecommendCoach>() {
        @Override
        public RecommendCoach createFromParcel(Parcel in) {
            return new RecommendCoach(in);
        }

        @Override
        public RecommendCoach[] newArray(int size) {
            return new RecommendCoach[size];
        }
    };
}
