package cn.branonex.business.uitls;

import cn.branonex.drivingtest.utils.LocationManager;

/**
 * Finds the city the user is in. A located fix is saved by LocationManager (city, city code,
 * coordinates), where the consultation and city screens read it.
 */
public final class LocalCityAgent {
    public static final LocalCityAgent INSTANCE = new LocalCityAgent();

    private LocalCityAgent() {
    }

    /** Requests a location fix unless one has already been made in this run. */
    public void loadLocalCity() {
        LocationManager manager = LocationManager.getInstance();
        if (!manager.isLocated()) {
            manager.requestLocation();
        }
    }
}
