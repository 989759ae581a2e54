package cn.branonex.drivingtest.ui;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.yiche.CityInfo;

/**
 * The car-price site's provinces: a good answer replaces the list, is stored for a day and lets the
 * located city be picked; without one a stored list stays, else the page says the list could not be had.
 */
class CityListResponseCallback extends AsyncHttpResponseHandler {
    private final CityListYiCheActivity activity;

    CityListResponseCallback(CityListYiCheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        List<CityInfo> cities = parse(activity, content);
        activity.loadingView.setVisibility(View.GONE);
        if (cities == null) {
            onFailure(null, content);
            return;
        }
        ApiClient.putCachedResponse("cache_key_city_list_yiche", cities);
        activity.cityList.clear();
        activity.cityList.addAll(cities);
        activity.cityAdapter.clearItems();
        activity.cityAdapter.addItems(activity.cityList);
        activity.cityAdapter.notifyDataSetChanged();
        activity.cityListLoaded = true;
        activity.selectLocationCity();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.loadingView.setVisibility(View.GONE);
        if (activity.cityList.isEmpty()) {
            ((PageAlertView) activity.findViewById(R.id.alert)).show("城市列表加载失败", 0);
        }
    }

    /** The answer's city list, or null when it holds none. */
    static List<CityInfo> parse(CityListYiCheActivity activity, String content) {
        try {
            JsonObject answer = new Gson().fromJson(content, JsonObject.class);
            return answer.has("data") ? new Gson().<List<CityInfo>>fromJson(answer.get("data"), new CityListType(activity).getType()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
