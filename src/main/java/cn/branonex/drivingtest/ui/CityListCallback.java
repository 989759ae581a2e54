package cn.branonex.drivingtest.ui;

import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.city.CityListResponse;

/**
 * The city list's answer: a good one replaces the list and is stored for a day; without one, a
 * list shown from the store stays, else the page says the list could not be had.
 */
public class CityListCallback extends AsyncHttpResponseHandler {
    private final CityListDratetiaActivity activity;

    public CityListCallback(CityListDratetiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (activity.cities.isEmpty()) {
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String content) {
        CityListResponse response;
        try {
            response = new Gson().fromJson(content, CityListResponse.class);
        } catch (RuntimeException e) {
            response = null;
        }
        activity.loadingView.setVisibility(View.GONE);
        if (response == null || response.getData() == null || response.getData().getList() == null) {
            onFailure(null, content);
            return;
        }
        ApiClient.putCachedResponse("cache_key_city_list_dratetia", response);
        activity.alertView.hide();
        activity.cities.clear();
        activity.cities.addAll(response.getData().getList());
        activity.cityAdapter.clearItems();
        activity.cityAdapter.addItems(activity.cities);
        activity.cityAdapter.notifyDataSetChanged();
        activity.cityListLoaded = true;
        activity.updateLocationText();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.loadingView.setVisibility(View.GONE);
        if (activity.cities.isEmpty()) {
            activity.alertView.show("城市列表加载失败", 0);
        } else {
            activity.cityListLoaded = true;
            activity.updateLocationText();
        }
    }
}
