package cn.branonex.drivingtest.ui.bbs.forum;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.branonex.drivingtest.model.forum.ForumRankResponse;

/** The forums' fuel ranking for the charts; without an answer the first page says it could not be had. */
public class RankCallback extends AsyncHttpResponseHandler {
    private final JiayouChartsActivity activity;

    public RankCallback(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        ForumRankResponse response;
        try {
            response = new Gson().fromJson(content, ForumRankResponse.class);
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null) {
            onFailure(null, content);
            return;
        }
        activity.hideLoading();
        activity.handleRankResponse(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.hideLoading();
        if (activity.nextPos == null) {
            activity.alertView.showAlert("加载失败，请稍后重试", 0);
        }
    }
}
