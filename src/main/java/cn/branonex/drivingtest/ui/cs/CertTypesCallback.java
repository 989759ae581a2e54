package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.ui.popup.CertFilterPopup;

/**
 * The city's licence classes arrived: the coach list offers them as its licence filter, then
 * loads the schools and the coaches. Without them the list loads unfiltered.
 */
class CertTypesCallback implements Response.Listener<CsData<ArrayList<CsCertType>>>, Response.ErrorListener {

    private final CsCoachListNewActivity activity;

    CertTypesCallback(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertType>> response) {
        if (activity.isActivityDead()) {
            return;
        }
        if (response != null && response.getData() != null && !response.getData().isEmpty()) {
            CertFilterPopup popup = new CertFilterPopup(activity, response.getData());
            popup.setOnCertSelectedListener(certType -> {
                activity.certFilterId = certType == null ? -1 : certType.getCerType();
                activity.certText.setText(certType == null ? "全部车型" : certType.getCertName());
                activity.reloadCoachList();
            });
            popup.setOnDismissListener(() ->
                    activity.certText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gray_down, 0));
            activity.certPopup = popup;
        }
        activity.loadCoachDistribution();
        activity.reloadCoachList();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!activity.isActivityDead()) {
            activity.reloadCoachList();
        }
    }
}
