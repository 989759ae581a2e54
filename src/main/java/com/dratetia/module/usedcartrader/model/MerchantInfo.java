package com.dratetia.module.usedcartrader.model;

import com.google.gson.annotations.SerializedName;

/** A used-car merchant as its shop page heads it. */
public class MerchantInfo {
    public String id;
    public String name;
    public String address;
    @SerializedName("car_count")
    public int carCount;
}
