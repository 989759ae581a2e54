package cn.branonex.drivingtest.model;

/** Ad slot ids of the app's own ad places. */
public class AdIdConfig {
    /** Slot of the ad row in the recommended reading list. */
    private static final String RECOMMEND_AD_ID = "1411";

    public static String getRecommendAdId() {
        return RECOMMEND_AD_ID;
    }
}
