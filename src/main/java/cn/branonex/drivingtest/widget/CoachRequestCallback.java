package cn.branonex.drivingtest.widget;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsCertifiedCoach;

/**
 * A page of coaches for a {@link CoachListView}: a refresh replaces the rows, a later page is
 * added to them; a short page (under 20) is the last.
 */
class CoachRequestCallback implements Response.Listener<CsData<ArrayList<CsCertifiedCoach>>>, Response.ErrorListener {
    private final CoachListView view;
    private final boolean refresh;

    CoachRequestCallback(CoachListView view, boolean refresh) {
        this.view = view;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsCertifiedCoach>> response) {
        view.refreshLayout.setRefreshing(false);
        view.listView.onLoadMoreComplete();
        ArrayList<CsCertifiedCoach> page = response != null && response.getData() != null
                ? response.getData() : new ArrayList<>();
        if (refresh) {
            view.adapter.setList(page);
        } else {
            view.adapter.addAll(page);
        }
        view.adapter.notifyDataSetChanged();
        view.listView.setHasMore(page.size() >= 20);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        view.refreshLayout.setRefreshing(false);
        view.listView.onLoadMoreComplete();
    }
}
