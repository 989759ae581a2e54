package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The city's licence classes arrived (or did not): the list shows them. */
class CertTypeResponseListener implements Response.Listener<CsData<ArrayList<CsCertType>>>, Response.ErrorListener {

    private final CertTypeListActivity activity;

    CertTypeResponseListener(CertTypeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertType>> response) {
        activity.dismissLoadingDialog();
        if (response == null || response.getData() == null || response.getData().isEmpty()) {
            ToastUtils.show(activity, "该城市暂无可选的驾照类型");
            return;
        }
        activity.adapter.setContents(response.getData());
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.show(activity, "获取驾照类型失败");
    }
}
