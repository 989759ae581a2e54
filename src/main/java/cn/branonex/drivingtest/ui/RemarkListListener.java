package cn.branonex.drivingtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import cn.branonex.drivingtest.model.h5.ApiResponse;

/** Shows the ready-made remarks once they arrive; without them the grid stays empty. */
class RemarkListListener implements Response.Listener<ApiResponse<List<String>>>, Response.ErrorListener {
    private final RequirementAdditionActivity activity;

    RemarkListListener(RequirementAdditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<List<String>> response) {
        if (response != null && response.getCode() == 1 && response.getData() != null) {
            activity.remarkAdapter.setData(response.getData());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
