package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.branonex.drivingtest.model.forum.UserListResponse;

/**
 * A page of the member list's users. The mode is 1 for the first page, 2 for the next one and 3 for
 * a refresh: the first page and a refresh replace the rows, the next one adds to them. A full page
 * (pageSize users) may have more after it, so the footer offers the next one.
 */
public class MemberPageCallback extends AsyncHttpResponseHandler {
    private final MemberListActivity activity;
    private final int pageSize;
    private final int mode;

    public MemberPageCallback(MemberListActivity activity, int pageSize, int mode) {
        this.activity = activity;
        this.pageSize = pageSize;
        this.mode = mode;
    }

    @Override
    public void onSuccess(String content) {
        UserListResponse response;
        try {
            response = new Gson().fromJson(content, UserListResponse.class);
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null || response.getCode() != 1 || response.getData() == null) {
            onFailure(null, content);
            return;
        }
        activity.listView.setVisibility(View.VISIBLE);
        if (mode != 2) {
            activity.adapter.clearItems();
        }
        int count = response.getData().getUsers() == null ? 0 : response.getData().getUsers().size();
        if (count > 0) {
            activity.adapter.addItems(response.getData().getUsers());
        }
        activity.adapter.notifyDataSetChanged();
        activity.pos = response.getData().getPos();
        if (activity.adapter.getCount() == 0) {
            activity.tipsView.showNoData("还没有成员");
            activity.footerView.hideLoadMore();
            return;
        }
        activity.tipsView.hide();
        if (count >= pageSize && activity.pos != null) {
            activity.listView.setmEnableDownLoad(true);
            activity.footerView.showLoadMore();
        } else {
            activity.footerView.showNoMore();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (mode == 1) {
            activity.tipsView.showNetError();
        } else {
            activity.footerView.showMessage("加载失败，点击重试", true);
        }
    }
}
