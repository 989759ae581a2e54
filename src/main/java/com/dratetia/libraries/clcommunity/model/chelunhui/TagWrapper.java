package com.dratetia.libraries.clcommunity.model.chelunhui;

import android.os.Parcel;
import android.os.Parcelable;

/** A tag a topic or activity is filed under. */
public class TagWrapper implements Parcelable {
    public String id;
    public String name;

    public TagWrapper() {
    }

    protected TagWrapper(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagWrapper> CREATOR = new Creator<TagWrapper>() {
        @Override
        public TagWrapper createFromParcel(Parcel in) {
            return new TagWrapper(in);
        }

        @Override
        public TagWrapper[] newArray(int size) {
            return new TagWrapper[size];
        }
    };
}
