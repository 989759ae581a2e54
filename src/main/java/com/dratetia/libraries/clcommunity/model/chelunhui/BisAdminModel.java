package com.dratetia.libraries.clcommunity.model.chelunhui;

import android.os.Parcel;
import android.os.Parcelable;

/** The manager of a forum. */
public class BisAdminModel implements Parcelable {
    public String uid;
    public String nick;

    public BisAdminModel() {
    }

    protected BisAdminModel(Parcel in) {
        uid = in.readString();
        nick = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nick);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BisAdminModel> CREATOR = new Creator<BisAdminModel>() {
        @Override
        public BisAdminModel createFromParcel(Parcel in) {
            return new BisAdminModel(in);
        }

        @Override
        public BisAdminModel[] newArray(int size) {
            return new BisAdminModel[size];
        }
    };
}
