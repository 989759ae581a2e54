package cn.branonex.baojia.model;

/** A dealer offering a car, with its price (in ten thousands) and where it is. */
public class DealerModel {
    private long dealerID;
    private String dealerName;
    private String dealerTel;
    private String dealerBizModeName;
    private String saleRegion;
    private String dealerSaleAddr;
    private float carAdvicePrice;
    private float carVendorPrice;
    private double baiduMapLat;
    private double baiduMapLng;
    private boolean checked;
    private String dealerfrom;
    private int isPromotion;
    private long carID;
    private int cityID;

    public long getDealerID() {
        return dealerID;
    }

    public void setDealerID(long dealerID) {
        this.dealerID = dealerID;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDealerTel() {
        return dealerTel;
    }

    public void setDealerTel(String dealerTel) {
        this.dealerTel = dealerTel;
    }

    public String getDealerBizModeName() {
        return dealerBizModeName;
    }

    public void setDealerBizModeName(String dealerBizModeName) {
        this.dealerBizModeName = dealerBizModeName;
    }

    public String getSaleRegion() {
        return saleRegion;
    }

    public void setSaleRegion(String saleRegion) {
        this.saleRegion = saleRegion;
    }

    public String getDealerSaleAddr() {
        return dealerSaleAddr;
    }

    public void setDealerSaleAddr(String dealerSaleAddr) {
        this.dealerSaleAddr = dealerSaleAddr;
    }

    public float getCarAdvicePrice() {
        return carAdvicePrice;
    }

    public void setCarAdvicePrice(float carAdvicePrice) {
        this.carAdvicePrice = carAdvicePrice;
    }

    public float getCarVendorPrice() {
        return carVendorPrice;
    }

    public void setCarVendorPrice(float carVendorPrice) {
        this.carVendorPrice = carVendorPrice;
    }

    public double getBaiduMapLat() {
        return baiduMapLat;
    }

    public void setBaiduMapLat(double baiduMapLat) {
        this.baiduMapLat = baiduMapLat;
    }

    public double getBaiduMapLng() {
        return baiduMapLng;
    }

    public void setBaiduMapLng(double baiduMapLng) {
        this.baiduMapLng = baiduMapLng;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDealerfrom() {
        return dealerfrom;
    }

    public void setDealerfrom(String dealerfrom) {
        this.dealerfrom = dealerfrom;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        this.isPromotion = isPromotion;
    }

    public long getCarID() {
        return carID;
    }

    public void setCarID(long carID) {
        this.carID = carID;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
}
