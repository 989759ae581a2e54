package com.dratetia.libraries.clcommunity.model;

import android.os.Parcel;

/** What every community user has: the id and the avatar; subclasses write their fields after these. */
public class BaseUserInfo {
    public String uid;
    public String avatar;

    public BaseUserInfo() {
    }

    protected BaseUserInfo(Parcel in) {
        uid = in.readString();
        avatar = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(avatar);
    }
}
