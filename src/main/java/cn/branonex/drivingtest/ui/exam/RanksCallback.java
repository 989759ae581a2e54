package cn.branonex.drivingtest.ui.exam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.rank.RankItem;
import cn.branonex.drivingtest.model.rank.RankList;

import org.json.JSONArray;

/** The board of a period and region: shows the user's place and the rows, then asks for the learners' names. */
class RanksCallback implements Response.Listener<ApiResponse<RankList>>, Response.ErrorListener {
    private final ExamResultChartsActivity activity;

    RanksCallback(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<RankList> response) {
        activity.loadingView.setVisibility(View.GONE);
        RankList ranks = response == null ? null : response.getData();
        activity.rankInfo = ranks == null ? null : ranks.my;
        activity.showMyRank(activity.rankInfo);
        activity.rankList.clear();
        if (ranks != null && ranks.list != null) {
            activity.rankList.addAll(ranks.list);
        }
        activity.adapter.clear();
        activity.adapter.addAll(activity.rankList);
        activity.adapter.notifyDataSetChanged();
        if (activity.rankList.isEmpty()) {
            activity.emptyView.setText("暂无排名");
            activity.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        JSONArray uids = new JSONArray();
        for (RankItem item : activity.rankList) {
            uids.put(item.getUid());
        }
        activity.loadUsers(uids.toString());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setText("加载失败，请稍后再试");
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
