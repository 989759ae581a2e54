package cn.branonex.baojia.model;

/** A recommended brand on the car-price home page. */
public class BrandTag {
    public long masterID;
    public String name;
    public String logo;

    public long getMasterID() {
        return masterID;
    }

    public String getName() {
        return name;
    }
}
