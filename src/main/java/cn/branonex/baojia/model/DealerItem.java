package cn.branonex.baojia.model;

/** A dealer an inquiry goes to. */
public class DealerItem {
    public final String dealerId;
    public final String dealerName;
    public final String cityId;

    public DealerItem(String dealerId, String dealerName, String cityId) {
        this.dealerId = dealerId;
        this.dealerName = dealerName;
        this.cityId = cityId;
    }
}
