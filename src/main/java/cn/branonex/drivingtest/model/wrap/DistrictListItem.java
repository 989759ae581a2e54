/*
 * Holds one district id and name, filled by Gson from JSON. It implements Parcelable so that
 * AreaSelectItem can parcel its district list. The two strings are written and read in the same
 * order: id, then name.
 */
package cn.branonex.drivingtest.model.wrap;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistrictListItem implements Parcelable {

    @Expose
    @SerializedName("district_id")
    private String district_id;

    @Expose
    @SerializedName("district_name")
    private String district_name;

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first and the name second; the Parcel constructor reads them in that
        // order.
        dest.writeString(this.district_id);
        dest.writeString(this.district_name);
    }

    public DistrictListItem() {
    }

    protected DistrictListItem(Parcel in) {
        this.district_id = in.readString();
        this.district_name = in.readString();
    }

    public static final Creator<DistrictListItem> CREATOR = new Creator<DistrictListItem>() {
        @Override
        public DistrictListItem createFromParcel(Parcel source) {
            return new DistrictListItem(source);
        }

        @Override
        public DistrictListItem[] newArray(int size) {
            return new DistrictListItem[size];
        }
    };
}
