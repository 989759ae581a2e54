package com.dratetia.module.usedcartrader.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A car on sale (a car source) as the used-car lists show it. */
public class AdvisoryItem {
    public String id;
    public String name;
    public String image;
    /** The price, in units of ten thousand yuan. */
    public String price;
    @SerializedName("reg_year")
    public String regYear;
    /** Mileage, in units of ten thousand kilometres. */
    public String mileage;
    public String city;
    /** 1 when the merchant certified the car. */
    public int certified;
    public List<String> tags;
    /** 0 on sale, 1 reserved, 2 sold. */
    public int status;
    @SerializedName("update_time")
    public String updateTime;
}
