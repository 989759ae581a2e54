package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.Coach;
import cn.branonex.drivingtest.ui.popup.SchoolFilterPopup;

/** The schools where the city's coaches teach arrived: the school filter lists them and opens the one picked. */
class CoachDistributionCallback implements Response.Listener<CsData<ArrayList<Coach>>>, Response.ErrorListener {

    private final CsCoachListNewActivity activity;

    CoachDistributionCallback(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<Coach>> response) {
        if (activity.isActivityDead() || response == null || response.getData() == null || response.getData().isEmpty()) {
            return;
        }
        SchoolFilterPopup popup = new SchoolFilterPopup(activity, response.getData());
        popup.setOnSchoolSelectedListener(school -> SchoolDetailActivity.start(activity, school.getId() + ""));
        popup.setOnDismissListener(() ->
                activity.schoolText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_gray_down, 0));
        activity.schoolPopup = popup;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
