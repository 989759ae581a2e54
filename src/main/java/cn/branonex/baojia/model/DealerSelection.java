package cn.branonex.baojia.model;

/** A dealer an inquiry is sent to, as the inquiry lists it. */
public class DealerSelection {
    public final String dealerId;
    public final String dealerName;
    public final String price;

    public DealerSelection(DealerModel dealer) {
        dealerId = String.valueOf(dealer.getDealerID());
        dealerName = dealer.getDealerName();
        price = String.valueOf(dealer.getCarVendorPrice());
    }
}
