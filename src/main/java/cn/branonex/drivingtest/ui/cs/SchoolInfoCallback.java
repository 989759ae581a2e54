package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The school arrived (a stored one first, then the server's): the page shows it and its coaches. */
class SchoolInfoCallback implements Response.Listener<CsData<CsSchoolDetail>>, Response.ErrorListener {

    private final SchoolDetailActivity activity;

    SchoolInfoCallback(SchoolDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<CsSchoolDetail> response) {
        if (activity.isFinishing() || response == null || response.getData() == null) {
            return;
        }
        boolean first = activity.schoolDetail == null;
        activity.schoolDetail = response.getData();
        activity.showSchoolDetail();
        if (first) {
            activity.loadCoaches(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.schoolDetail == null) {
            ToastUtils.show(activity, "获取驾校信息失败");
        }
    }
}
