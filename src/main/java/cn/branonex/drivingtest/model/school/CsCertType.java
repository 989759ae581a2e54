package cn.branonex.drivingtest.model.school;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A licence class a city's schools teach, with its usual fee and the market price. */
public class CsCertType implements Parcelable {
    @SerializedName("cert_type")
    private int cerType;
    @SerializedName("cert_name")
    private String certName;
    private int fee;
    @SerializedName("market_fee")
    private int marketFee;

    public int getCerType() {
        return cerType;
    }

    public String getCertName() {
        return certName;
    }

    public int getFee() {
        return fee;
    }

    public int getMarketFee() {
        return marketFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelJson.write(this, dest);
    }

    public static final Parcelable.Creator<CsCertType> CREATOR = new ParcelJson<>(CsCertType.class);
}
