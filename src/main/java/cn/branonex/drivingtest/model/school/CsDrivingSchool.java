package cn.branonex.drivingtest.model.school;

/** A school near the learner in the list of schools that have coupons. */
public class CsDrivingSchool {
    private int id;
    private String name;
    private String icon;
    private String address;
    private String favor_name;
    private double lat;
    private double lng;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getAddress() { return address; }
    public String getFavor_name() { return favor_name; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
}
