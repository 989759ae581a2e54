// Stand-in for the app's advert service (ads are not rebuilt): no slot has an advert.
package cn.branonex.drivingtest.recommend;

public final class AdvertManager {

    private AdvertManager() {
    }

    /** The advert configured for the named slot; none here. */
    public static AdvertModel getAdvert(String slot) {
        return null;
    }
}
