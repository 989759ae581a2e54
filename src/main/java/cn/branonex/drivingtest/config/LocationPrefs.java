package cn.branonex.drivingtest.config;

import com.baidu.mapapi.model.LatLng;

/** The location values of the app's preferences: the last fix and its address (see {@link AppPrefs}). */
public class LocationPrefs extends AppPrefs {

    LocationPrefs() {
    }

    /** The last Baidu fix or the chosen city's centre, else (0, 0). */
    public LatLng getLastLatLng() {
        LatLng cached = getCachedLatLng();
        return cached != null ? cached : new LatLng(0, 0);
    }
}
