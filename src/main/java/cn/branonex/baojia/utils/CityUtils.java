package cn.branonex.baojia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.courier.CourierManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/** City ids by name and back, from the city list bundled with the app (assets/bmcity.txt). */
public final class CityUtils {
    private static Map<String, String> namesById;

    private CityUtils() {
    }

    /** The id of the city whose name starts with the given one ("上海" finds "上海市"); null when none. */
    public static String getCityId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Map.Entry<String, String> city : cities(context).entrySet()) {
            if (city.getValue().startsWith(name) || name.startsWith(city.getValue())) {
                return city.getKey();
            }
        }
        return null;
    }

    public static String getCityName(String cityId) {
        if (cityId == null) {
            return null;
        }
        return cities(CourierManager.getInstance().getAppContext()).get(cityId);
    }

    private static synchronized Map<String, String> cities(Context context) {
        if (namesById == null) {
            Map<String, String> map = new LinkedHashMap<>();
            if (context != null) {
                try (InputStream in = context.getAssets().open("bmcity.txt")) {
                    String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    JSONObject list = new JSONObject(text).getJSONObject("data").getJSONObject("list");
                    for (Iterator<String> keys = list.keys(); keys.hasNext(); ) {
                        JSONArray group = list.getJSONArray(keys.next());
                        for (int i = 0; i < group.length(); i++) {
                            JSONObject city = group.getJSONObject(i);
                            map.put(city.getString("cityId"), city.getString("cityName"));
                        }
                    }
                } catch (Exception e) {
                    return map;
                }
            }
            namesById = map;
        }
        return namesById;
    }
}
