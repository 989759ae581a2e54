package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.model.school.CsData;

/** The school's coaches arrived: the page shows the first of them. */
class CoachListCallback3 implements Response.Listener<CsData<ArrayList<CsCertifiedCoach>>>, Response.ErrorListener {

    private final SchoolDetailActivity activity;

    CoachListCallback3(SchoolDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertifiedCoach>> response) {
        if (activity.isFinishing()) {
            return;
        }
        activity.certifiedCoaches = response != null ? response.getData() : null;
        activity.showCoaches(activity.certifiedCoaches != null ? new ArrayList<>(activity.certifiedCoaches) : null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
