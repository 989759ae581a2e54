package cn.branonex.baojia.model;

/** A series in a brand's list. */
public class CarSeries {
    public String SerialID;
    public String AliasName;
    public String Picture;
    public String DealerPrice;
    public String SaleStatus;
    public String brandName;

    public String getSerialID() {
        return SerialID;
    }

    public String getAliasName() {
        return AliasName;
    }

    public String getPicture() {
        return Picture;
    }

    public String getDealerPrice() {
        return DealerPrice;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
