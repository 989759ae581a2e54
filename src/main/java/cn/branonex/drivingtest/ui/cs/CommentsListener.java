package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsComment;
import cn.branonex.drivingtest.model.school.CsData;

/** A page of the coach's comments: added below the ones shown; a short page is the last. */
class CommentsListener implements Response.Listener<CsData<ArrayList<CsComment>>>, Response.ErrorListener {

    private final CoachDetailActivity activity;

    CommentsListener(CoachDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsComment>> response) {
        activity.listView.onLoadMoreComplete();
        ArrayList<CsComment> page = response != null ? response.getData() : null;
        if (page == null) {
            page = new ArrayList<>();
        }
        activity.commentAdapter.addAll(page);
        activity.commentAdapter.notifyDataSetChanged();
        activity.listView.setHasMore(page.size() >= 20);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.listView.onLoadMoreComplete();
    }
}
