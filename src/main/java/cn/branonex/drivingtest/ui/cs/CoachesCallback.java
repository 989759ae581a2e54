package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.model.school.CsData;

/** A page of the school's coaches: added to the list; an empty list shows the empty view. */
class CoachesCallback implements Response.Listener<CsData<ArrayList<CsCertifiedCoach>>>, Response.ErrorListener {

    private final CsCommentsActivity activity;

    CoachesCallback(CsCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertifiedCoach>> response) {
        activity.dismissLoadingDialog();
        activity.listView.onLoadMoreComplete();
        ArrayList<CsCertifiedCoach> page = response != null && response.getData() != null
                ? response.getData() : new ArrayList<>();
        activity.coachAdapter.addAll(page);
        activity.coachAdapter.notifyDataSetChanged();
        activity.listView.setHasMore(page.size() >= 20);
        activity.empty.setVisibility(activity.coachAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        activity.listView.onLoadMoreComplete();
        activity.empty.setVisibility(activity.coachAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
