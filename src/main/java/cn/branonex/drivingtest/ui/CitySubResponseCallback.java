package cn.branonex.drivingtest.ui;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import cn.branonex.drivingtest.model.yiche.CityInfo;

/** A province's cities for the drawer; when asked to, the located city among them is picked. */
class CitySubResponseCallback extends AsyncHttpResponseHandler {
    private final CityListYiCheActivity activity;
    private final boolean show;

    CitySubResponseCallback(CityListYiCheActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onSuccess(String content) {
        List<CityInfo> cities = CityListResponseCallback.parse(activity, content);
        if (cities == null) {
            onFailure(null, content);
            return;
        }
        activity.showSubCities(cities, show);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Toast.makeText(activity, "城市列表加载失败", Toast.LENGTH_SHORT).show();
    }
}
