package cn.branonex.baojia.model;

import java.io.Serializable;

/** Where a series page was opened from, sent along with its reports. */
public class ReferInfo implements Serializable {
    public String brand;
    public String ser_id;
    public String subsec_name;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSer_id(String ser_id) {
        this.ser_id = ser_id;
    }

    public void setSubsec_name(String subsec_name) {
        this.subsec_name = subsec_name;
    }
}
