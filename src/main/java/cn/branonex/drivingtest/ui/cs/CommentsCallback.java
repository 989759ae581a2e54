package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import cn.branonex.drivingtest.model.school.CsComment;
import cn.branonex.drivingtest.model.school.CsData;

/** A page of the school's comments: added to the list; an empty list shows the empty view. */
class CommentsCallback implements Response.Listener<CsData<ArrayList<CsComment>>>, Response.ErrorListener {

    private final CsCommentsActivity activity;

    CommentsCallback(CsCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<ArrayList<CsComment>> response) {
        activity.dismissLoadingDialog();
        activity.listView.onLoadMoreComplete();
        ArrayList<CsComment> page = response != null && response.getData() != null ? response.getData() : new ArrayList<>();
        activity.commentAdapter.addAll(page);
        activity.commentAdapter.notifyDataSetChanged();
        activity.listView.setHasMore(page.size() >= 20);
        activity.empty.setVisibility(activity.commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        activity.listView.onLoadMoreComplete();
        activity.empty.setVisibility(activity.commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
