package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

/** The coaches who may be named as referee of a VIP purchase: how many, and the one the user is bound to. */
public class RefereeModel implements Parcelable {
    public int coach_count;
    public BindedCoach binded_coach;

    public RefereeModel() {
    }

    protected RefereeModel(Parcel in) {
        coach_count = in.readInt();
        binded_coach = in.readParcelable(BindedCoach.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coach_count);
        dest.writeParcelable(binded_coach, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefereeModel> CREATOR = new Creator<RefereeModel>() {
        @Override
        public RefereeModel createFromParcel(Parcel in) {
            return new RefereeModel(in);
        }

        @Override
        public RefereeModel[] newArray(int size) {
            return new RefereeModel[size];
        }
    };

    /** The coach the user is bound to. */
    public static class BindedCoach implements Parcelable {
        public String cid;
        public String name;

        public BindedCoach() {
        }

        protected BindedCoach(Parcel in) {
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

        public static final Creator<BindedCoach> CREATOR = new Creator<BindedCoach>() {
            @Override
            public BindedCoach createFromParcel(Parcel in) {
                return new BindedCoach(in);
            }

            @Override
            public BindedCoach[] newArray(int size) {
                return new BindedCoach[size];
            }
        };
    }
}
