package cn.branonex.drivingtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;

/** The school api took note of the sign-in; nothing waits on it. */
class CheckListener implements Response.Listener<BaseData>, Response.ErrorListener {

    private final RequirementLoginWithCodeActivity activity;

    CheckListener(RequirementLoginWithCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseData response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
