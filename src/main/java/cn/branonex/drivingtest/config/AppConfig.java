package cn.branonex.drivingtest.config;

import com.amap.api.maps.model.LatLng;

/**
 * The app's preferences ({@link AppPrefs}) as the school and coach screens read them: their points
 * are AMap (GCJ-02) points.
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The last AMap fix, or (0, 0) when none is stored. */
    public LatLng getLatLng() {
        com.baidu.mapapi.model.LatLng fix = AppPrefs.getLocationPrefs().getLatLng();
        return new LatLng(fix.latitude, fix.longitude);
    }

    public String getToken() {
        return AppPrefs.getUserPrefs().getToken();
    }

    public String getUserId() {
        return AppPrefs.getUserPrefs().getUserId();
    }

    public String getCityId() {
        return AppPrefs.getInstance().getCityId();
    }

    /** The school screens' locating, with the last fix it got. */
    public static cn.branonex.drivingtest.utils.LocationHelper getLocationClient() {
        return cn.branonex.drivingtest.utils.LocationHelper.getInstance(cn.branonex.drivingtest.app.JKApplication.instance());
    }

    /** The school screens' settings: the city they show. */
    public static SettingsStore getSettingsStore() {
        return SettingsStore.INSTANCE;
    }

    public static LocationPrefs getLocationPrefs() {
        return AppPrefs.getLocationPrefs();
    }

    public static PrefKeys getCityPrefs() {
        return AppPrefs.getInstance();
    }

    public static UserPref getUserPrefs() {
        return AppPrefs.getUserPrefs();
    }

    /** The app's settings (licence class, stage), as the study-progress screen writes them. */
    public static PrefKeys getSettingPrefs() {
        return AppPrefs.getInstance();
    }

    /** The stored practice records (see {@link PrefKeys#clear()}). */
    public static PrefKeys getRecordPrefs() {
        return AppPrefs.getInstance();
    }
}
