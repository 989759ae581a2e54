package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.model.school.CsData;

/** The city's licence classes arrived: the form offers them in its licence picker. */
class CertTypeCallback implements Response.Listener<CsData<ArrayList<CsCertType>>>, Response.ErrorListener {

    private final LearnDriverActivity activity;

    CertTypeCallback(LearnDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertType>> response) {
        if (response != null && response.getData() != null) {
            activity.certTypes = response.getData();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
