package cn.branonex.drivingtest.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.wrap.CityListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "current city" entry of the sign-up city list: starts locating when no city is known yet,
 * and once the city name is known looks it up in the sign-up city list to fill in its ids, then
 * shows the name on the screen.
 */
public class CityLocator {

    /** The screen that shows the located city. */
    public interface Host {
        void resetLocateCity(String id, String provinceId);

        default void setLocationText(String text) {
        }
    }

    private Host activity;
    private boolean located;
    private String cityName;
    private Call<CityListResponse> pending;

    public CityLocator(Host activity) {
        this.activity = activity;
    }

    public boolean isLocated() {
        return located;
    }

    public void setLocated(boolean located) {
        this.located = located;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** Looks the known city up right away, or starts locating the device. */
    public void start() {
        if (located) {
            requestCityInfo();
        } else {
            LocationManager.getInstance().requestLocation();
        }
    }

    /** Finds the located city in the sign-up city list, passes its ids to the screen and shows its name. */
    public void requestCityInfo() {
        if (activity == null || TextUtils.isEmpty(cityName)) {
            return;
        }
        if (pending != null) {
            pending.cancel();
        }
        final String name = cityName;
        pending = ApiClient.getInstance().getApplyCityList();
        pending.enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                pending = null;
                if (activity == null) {
                    return;
                }
                CityInfo city = find(response.body(), name);
                if (city != null) {
                    activity.resetLocateCity(city.getCityId(), city.getProvince_id());
                }
                activity.setLocationText(name);
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (pending == call) {
                    pending = null;
                }
                if (activity != null && !call.isCanceled()) {
                    activity.setLocationText(name);
                }
            }
        });
    }

    /** A city was chosen: the lookup of the located city is no longer needed. */
    public void onCitySelected(CityInfo city) {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /** Whether a lookup is under way. */
    public boolean isRunning() {
        return pending != null;
    }

    /** Drops the lookup under way. */
    public void stop() {
        onCitySelected(null);
    }

    /** The screen closes. */
    public void release() {
        onCitySelected(null);
        activity = null;
    }

    /** The list's city whose name matches, ignoring a trailing "市" on either side. */
    static CityInfo find(CityListResponse response, String name) {
        if (response == null || response.getData() == null) {
            return null;
        }
        List<CityInfo> all = new ArrayList<>();
        if (response.getData().getList() != null) {
            for (List<CityInfo> group : response.getData().getList().values()) {
                if (group != null) {
                    all.addAll(group);
                }
            }
        }
        if (response.getData().getHot() != null) {
            all.addAll(response.getData().getHot());
        }
        String wanted = strip(name);
        for (CityInfo city : all) {
            if (city != null && wanted.equals(strip(city.getCityName()))) {
                return city;
            }
        }
        return null;
    }

    private static String strip(String name) {
        if (name == null) {
            return "";
        }
        String s = name.trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }
}
