package cn.branonex.drivingtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsMyStatus;

/** The signed-in learner's standing arrived: it is kept, and the requirement form opens. */
class MyStatusListener implements Response.Listener<CsData<CsMyStatus>>, Response.ErrorListener {

    private final RequirementLoginWithCodeActivity activity;

    MyStatusListener(RequirementLoginWithCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<CsMyStatus> response) {
        if (response != null && response.getData() != null) {
            JKApplication.getInstance().setCsMyStatus(response.getData());
        }
        activity.saveNameAndNext();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.saveNameAndNext();
    }
}
