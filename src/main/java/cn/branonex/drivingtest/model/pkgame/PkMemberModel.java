package cn.branonex.drivingtest.model.pkgame;

import android.os.Parcel;
import android.os.Parcelable;

/** A user waiting in a PK room. */
public class PkMemberModel implements Parcelable {
    public String id;
    public String name;
    public String avatar;

    public PkMemberModel() {
    }

    protected PkMemberModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PkMemberModel> CREATOR = new Creator<PkMemberModel>() {
        @Override
        public PkMemberModel createFromParcel(Parcel in) {
            return new PkMemberModel(in);
        }

        @Override
        public PkMemberModel[] newArray(int size) {
            return new PkMemberModel[size];
        }
    };
}
