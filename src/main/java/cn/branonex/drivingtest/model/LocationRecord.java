package cn.branonex.drivingtest.model;

/** A located place: region names and code and the coordinates. */
public class LocationRecord {
    public String province;
    public String city;
    public String cityCode;
    public String district;
    public double lat;
    public double lng;
}
