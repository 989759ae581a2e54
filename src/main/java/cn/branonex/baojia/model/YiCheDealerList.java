/*
 * Holds one dealer entry as raw strings plus a selection flag, and converts it on demand into a
 * DealerModel with numeric fields. The strings are filled through setters or by reading a Parcel.
 * getDealerModel parses them on every call and writes them into one cached DealerModel. Parceling
 * carries only the strings and the selection flag, so in a copy the cached model, discount_info
 * and tags start out null.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YiCheDealerList implements Parcelable {

    /**
     * discount_info and tags are public but not parceled, so a copy made through CREATOR has both
     * null.
     */
    public String discount_info;
    public String[] tags;
    /**
     * Parceled as one byte and copied into the DealerModel's checked state by getDealerModel.
     */
    public boolean isSelectAskPrice;
    /**
     * Cached result of getDealerModel; it is created lazily, so it is null after unparceling until
     * the first call.
     */
    DealerModel dealerModel;

    /**
     * Parcel factory required by Parcelable; createFromParcel just runs the reading constructor.
     */
    public static final Creator<YiCheDealerList> CREATOR = new Creator<YiCheDealerList>() {
        @Override
        public YiCheDealerList createFromParcel(Parcel source) {
            return new YiCheDealerList(source);
        }

        @Override
        public YiCheDealerList[] newArray(int size) {
            return new YiCheDealerList[size];
        }
    };

    /**
     * Kept exactly as received; the numeric ones are parsed only in getDealerModel.
     */
    private String dealerId;
    private String newsUrl;
    private String dealerShortName;
    private String tel400;
    private String bizMode;
    private String newsTitle;
    private String saleRange;
    private String address;
    private String vendorPrice;
    private String newsRemainingDays;
    private String Latitude;
    private String Longitude;
    private String promotePrice;
    private String dealerfrom;

    /**
     * Reuses one DealerModel and overwrites its fields from the current strings on every call, so
     * changes made through setters show up in the next result. dealerId goes through
     * Long.parseLong, vendorPrice through Float.valueOf and the coordinates through
     * Double.valueOf, so a null or non-numeric value in any of them makes this method throw.
     */
    public DealerModel getDealerModel() {
        if (dealerModel == null) {
            dealerModel = new DealerModel();
        }
        dealerModel.setDealerID(Long.parseLong(dealerId));
        dealerModel.setDealerName(dealerShortName);
        dealerModel.setDealerTel(tel400);
        dealerModel.setDealerBizModeName(bizMode);
        dealerModel.setSaleRegion(saleRange);
        dealerModel.setDealerSaleAddr(address);
        dealerModel.setCarAdvicePrice(Float.valueOf(vendorPrice));
        dealerModel.setBaiduMapLat(Double.valueOf(Latitude));
        dealerModel.setBaiduMapLng(Double.valueOf(Longitude));
        dealerModel.setChecked(isSelectAskPrice);
        dealerModel.setDealerfrom(dealerfrom);

        // An empty or null promotePrice means no promotion, and the vendor price fills both price
        // fields. For example, vendorPrice "20.5" with promotePrice "" gives 20.5 for both; with
        // promotePrice "19.8" the vendor price becomes 19.8 while the advice price stays 20.5.
        if (TextUtils.isEmpty(promotePrice)) {
            dealerModel.setCarVendorPrice(Float.valueOf(vendorPrice));
        } else {
            dealerModel.setCarVendorPrice(Float.valueOf(promotePrice));
            // The flag is only ever set to 1 here, and because the model is reused, a later call
            // with an empty promotePrice does not reset it.
            dealerModel.setIsPromotion(1);
        }
        return dealerModel;
    }

    public String getDealerfrom() {
        return dealerfrom;
    }

    public void setDealerfrom(String dealerfrom) {
        this.dealerfrom = dealerfrom;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setDealerShortName(String dealerShortName) {
        this.dealerShortName = dealerShortName;
    }

    public void setTel400(String tel400) {
        this.tel400 = tel400;
    }

    public void setBizMode(String bizMode) {
        this.bizMode = bizMode;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setSaleRange(String saleRange) {
        this.saleRange = saleRange;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setVendorPrice(String vendorPrice) {
        this.vendorPrice = vendorPrice;
    }

    public void setNewsRemainingDays(String newsRemainingDays) {
        this.newsRemainingDays = newsRemainingDays;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getDealerShortName() {
        return dealerShortName;
    }

    public String getTel400() {
        return tel400;
    }

    public String getBizMode() {
        return bizMode;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getSaleRange() {
        return saleRange;
    }

    public String getAddress() {
        return address;
    }

    public String getVendorPrice() {
        return vendorPrice;
    }

    public String getNewsRemainingDays() {
        return newsRemainingDays;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Only the fields below go into the parcel. Their order must match the reading
     * constructor exactly, because Parcel values are read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dealerId);
        dest.writeString(this.newsUrl);
        dest.writeString(this.dealerShortName);
        dest.writeString(this.tel400);
        dest.writeString(this.bizMode);
        dest.writeString(this.newsTitle);
        dest.writeString(this.saleRange);
        dest.writeString(this.address);
        dest.writeString(this.vendorPrice);
        dest.writeString(this.newsRemainingDays);
        dest.writeString(this.Latitude);
        dest.writeString(this.Longitude);
        dest.writeString(this.promotePrice);
        dest.writeString(this.dealerfrom);
        // The boolean is written as a byte, 1 for true; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isSelectAskPrice ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes: fourteen strings, then the flag byte.
     */
    protected YiCheDealerList(Parcel in) {
        this.dealerId = in.readString();
        this.newsUrl = in.readString();
        this.dealerShortName = in.readString();
        this.tel400 = in.readString();
        this.bizMode = in.readString();
        this.newsTitle = in.readString();
        this.saleRange = in.readString();
        this.address = in.readString();
        this.vendorPrice = in.readString();
        this.newsRemainingDays = in.readString();
        this.Latitude = in.readString();
        this.Longitude = in.readString();
        this.promotePrice = in.readString();
        this.dealerfrom = in.readString();
        this.isSelectAskPrice = in.readByte() != 0;
    }
}
