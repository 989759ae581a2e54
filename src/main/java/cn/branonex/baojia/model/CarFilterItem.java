package cn.branonex.baojia.model;

/** A series in the filter's result list. */
public class CarFilterItem {
    public String serial_id;
    public String serial_name;
    public String picture;
    public String dealer_price;
    public String level;
}
