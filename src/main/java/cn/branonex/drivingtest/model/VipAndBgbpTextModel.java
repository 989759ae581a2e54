package cn.branonex.drivingtest.model;

/** The result pages' offer labels from the online config: the VIP course's and the pass card's. */
public class VipAndBgbpTextModel {
    public String vip_text;
    public String bgbp_text;
}
