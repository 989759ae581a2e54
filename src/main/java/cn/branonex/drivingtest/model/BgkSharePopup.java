/*
 * Holds three strings, a tip message, a button title and a jump URL, and passes them between
 * components as a Parcelable.
 */
package cn.branonex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BgkSharePopup implements Parcelable {

    public String tip_msg;
    public String btn_title;
    public String jump_url;

    public BgkSharePopup(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order tip_msg, btn_title, jump_url must match the Parcel constructor, because parcel
        // values are read by position, not by name.
        dest.writeString(this.tip_msg);
        dest.writeString(this.btn_title);
        dest.writeString(this.jump_url);
    }

    protected BgkSharePopup(Parcel in) {
        this.tip_msg = in.readString();
        this.btn_title = in.readString();
        this.jump_url = in.readString();
    }

    public static final Parcelable.Creator<BgkSharePopup> CREATOR = new Parcelable.Creator<BgkSharePopup>() {
        @Override
        public BgkSharePopup createFromParcel(Parcel source) {
            return new BgkSharePopup(source);
        }

        @Override
        public BgkSharePopup[] newArray(int size) {
            return new BgkSharePopup[size];
        }
    };
}
