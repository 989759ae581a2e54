package cn.branonex.drivingtest.model;

/** An exam site's name, address and place on the map. */
public class PlaceInfoModel {
    public String kcmc;
    public String lxdz;
    public double lat;
    public double lng;
}
