package cn.branonex.baojia.model;

/** A new-energy series of a group: name, picture, price and range. */
public class GroupItem {
    public String serial_id;
    public String serial_name;
    public String picture;
    public String price;
    public String endurance;
}
