/*
 * Parcelable holder for an installment banner of four strings: title, subtitle, icon URL and link.
 * writeToParcel writes the strings in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR uses that constructor to rebuild instances.
 */
package cn.branonex.supercoach.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分期的bean
 */

public class InstallmentEntity implements Parcelable {

    /**
     * title : 支持7～16期分期
     * sub_title : 月费3000元起
     * icon_url :
     * url :
     */

    public String title;
    public String sub_title;
    public String icon_url;
    public String url;

    /**
     * Leaves all four fields null.
     */
    protected InstallmentEntity() {
    }

    public static final Creator<InstallmentEntity> CREATOR = new Creator<InstallmentEntity>() {
        @Override
        public InstallmentEntity createFromParcel(Parcel in) {
            return new InstallmentEntity(in);
        }

        @Override
        public InstallmentEntity[] newArray(int size) {
            return new InstallmentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor below; swapping two writes would silently
        // swap the fields on the receiving side.
        parcel.writeString(title);
        parcel.writeString(sub_title);
        parcel.writeString(icon_url);
        parcel.writeString(url);

    }

    protected InstallmentEntity(Parcel in) {
        title = in.readString();
        sub_title = in.readString();
        icon_url = in.readString();
        url = in.readString();
    }
}
