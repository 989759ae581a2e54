package cn.branonex.drivingtest.config;

/** The location values of the app's preferences: the last fix and its address (see {@link AppPrefs}). */
public class LocationPrefs extends AppPrefs {

    LocationPrefs() {
    }
}
