package com.dratetia.module.usedcartrader.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A merchant's shop: the merchant (first page only) and a page of its cars. */
public class MerchantData {
    @SerializedName("merchant_info")
    public MerchantInfo merchantInfo;
    @SerializedName("car_list")
    public CarList carList;

    public static class CarList {
        /** Where the next page starts. */
        public Integer pos;
        public List<AdvisoryItem> list;
    }
}
