package cn.branonex.drivingtest.ui.cs;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsOpenCity;
import cn.branonex.drivingtest.utils.ToastUtils;

/**
 * Whether the school service is open in the city just picked: open, the coach list loads its
 * classes and coaches; not open, the page for asking it to open that city comes up.
 */
class OpenCitiesCallback implements Response.Listener<CsData<CsOpenCity>>, Response.ErrorListener {

    private final CsCoachListNewActivity activity;

    OpenCitiesCallback(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<CsOpenCity> response) {
        if (activity.isActivityDead() || response == null || response.getData() == null) {
            return;
        }
        CsOpenCity city = response.getData();
        if (city.isOpen()) {
            activity.loadCertTypes();
        } else {
            Intent intent = new Intent(activity, SupportCityActivity.class);
            intent.putExtra("city_name", activity.cityTitle);
            intent.putExtra("is_support", city.isSupported());
            intent.putExtra("support_num", city.getSupportNum());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isActivityDead()) {
            return;
        }
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
