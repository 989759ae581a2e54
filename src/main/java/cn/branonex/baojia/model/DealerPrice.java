package cn.branonex.baojia.model;

/** A dealer's last price for a car, as the inquiry history keeps it. */
public class DealerPrice {
    private String dealerId;
    private String carVendorPrice;
    private String dealerBizModeName;
    private double lat;
    private double lng;

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getCarVendorPrice() {
        return carVendorPrice;
    }

    public void setCarVendorPrice(String carVendorPrice) {
        this.carVendorPrice = carVendorPrice;
    }

    public String getDealerBizModeName() {
        return dealerBizModeName;
    }

    public void setDealerBizModeName(String dealerBizModeName) {
        this.dealerBizModeName = dealerBizModeName;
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
}
