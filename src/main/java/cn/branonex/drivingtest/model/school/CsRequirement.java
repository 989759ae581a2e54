package cn.branonex.drivingtest.model.school;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A learner's requirement sent to schools and coaches for offers: who, which licence, where. */
public class CsRequirement implements Parcelable {
    private String name;
    @SerializedName("cert_name")
    private String certName;
    @SerializedName("cert_type")
    private int certType;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("ad_code")
    private String adCode;
    private String address;
    private double lat;
    private double lng;
    private String remark;

    public String getName() {
        return name;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelJson.write(this, dest);
    }

    public static final Parcelable.Creator<CsRequirement> CREATOR = new ParcelJson<>(CsRequirement.class);
}
