package cn.branonex.drivingtest.ui.exam;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.rank.RankItem;

import java.util.Map;

/** The profiles of the board's learners: their names and pictures go into the rows. */
class UsersCallback implements Response.Listener<ApiResponse<Map<String, UserInfo>>>, Response.ErrorListener {
    private final ExamResultChartsActivity activity;

    UsersCallback(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<Map<String, UserInfo>> response) {
        Map<String, UserInfo> users = response == null ? null : response.getData();
        if (users == null) {
            return;
        }
        for (RankItem item : activity.rankList) {
            UserInfo user = users.get(item.getUid());
            if (user != null) {
                item.setUser(user.getNick(), user.getAvatar());
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // the rows keep the learners' ids
    }
}
