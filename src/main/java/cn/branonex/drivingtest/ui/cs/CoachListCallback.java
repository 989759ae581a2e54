package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.model.school.CsData;

/** A page of the coaches the requirement was sent to: added to the list. */
class CoachListCallback implements Response.Listener<CsData<ArrayList<CsCertifiedCoach>>>, Response.ErrorListener {

    private final NotifiedCoachListActivity activity;

    CoachListCallback(NotifiedCoachListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertifiedCoach>> response) {
        activity.listView.onLoadMoreComplete();
        ArrayList<CsCertifiedCoach> page = response != null && response.getData() != null
                ? response.getData() : new ArrayList<>();
        activity.adapter.addAll(page);
        activity.adapter.notifyDataSetChanged();
        activity.listView.setHasMore(page.size() >= 20);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.listView.onLoadMoreComplete();
    }
}
