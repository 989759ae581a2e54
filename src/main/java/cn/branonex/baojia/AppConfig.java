package cn.branonex.baojia;

import android.content.Context;

import cn.branonex.baojia.model.CityInfo2;

import com.dratetia.support.courier.CourierManager;

/**
 * The car-price module's settings, set by its courier server from the host app (see
 * {@link BaojiaConfig}) and by its screens. The current city is the one the host app reports.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** 0 production, 1 pre-release, 2 test. */
    public static int envType;
    public static String appId;
    /** The host app's name, one of the {@link ServiceType} values. */
    public static String appName;
    public static String appType;
    public static String deviceToken;
    public static String cityId;
    public static String cityCode;
    public static String areaId;
    public static String carTypeId;
    public static String carTypeName;
    public static String toolsTabId = "tools";
    public static String channelType = "1";
    public static String defaultSource;
    public static String userCarId;
    public static String userCarName;
    /** Set when a screen changed the saved cars and lists of them must reload. */
    public static boolean collectionChanged;
    public static boolean needRefresh;
    /** The current city, always the one {@link #cityId} names. */
    public static final CityInfo2 currentCity = CityInfo2.current();
    public static final CityInfo2 cityInfo = currentCity;
    public static final CityInfo2 calculator = currentCity;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAppType() {
        return appType != null ? appType : appName;
    }

    public String getServiceType() {
        return getAppType();
    }

    public String getPackageName() {
        Context context = CourierManager.getInstance().getAppContext();
        return context == null ? null : context.getPackageName();
    }

    /** Where requests say they come from: the host app's name. */
    public static String getFrom() {
        return INSTANCE.getAppType();
    }
}
