package cn.branonex.drivingtest.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A training field of a school or coach: where it is (Baidu coordinates, unless isNeedGDToBD says
 * they are AMap's), its pictures and the school it belongs to; distance is in metres from the learner.
 */
public class FieldInfo implements Parcelable {
    private String id;
    private String name;
    private String district;
    private String address;
    private double lat;
    private double lng;
    private double distance;
    private ArrayList<String> pics;
    @SerializedName("school_id")
    private String schoolId;
    /** Set where the coordinates are AMap's (GCJ-02): the map converts them first. */
    public transient boolean isNeedGDToBD;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /** The field's point, or null when it has none. */
    public LatLng getLatLng() {
        return lat == 0 && lng == 0 ? null : new LatLng(lat, lng);
    }

    public double getDistance() {
        return distance;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public String getSchoolId() {
        return schoolId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
        dest.writeInt(isNeedGDToBD ? 1 : 0);
    }

    public static final Creator<FieldInfo> CREATOR = new Creator<FieldInfo>() {
        @Override
        public FieldInfo createFromParcel(Parcel source) {
            FieldInfo field = new Gson().fromJson(source.readString(), FieldInfo.class);
            field.isNeedGDToBD = source.readInt() == 1;
            return field;
        }

        @Override
        public FieldInfo[] newArray(int size) {
            return new FieldInfo[size];
        }
    };
}
