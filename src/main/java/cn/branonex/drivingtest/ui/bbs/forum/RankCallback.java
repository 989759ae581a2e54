package cn.branonex.drivingtest.ui.bbs.forum;

import java.util.function.Consumer;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

/** A fuel ranking (forums' or members') for the charts; without an answer the first page says it could not be had. */
public class RankCallback<T> extends AsyncHttpResponseHandler {
    private final JiayouChartsActivity activity;
    private final Class<T> type;
    private final Consumer<T> handler;

    public RankCallback(JiayouChartsActivity activity, Class<T> type, Consumer<T> handler) {
        this.activity = activity;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String content) {
        T response;
        try {
            response = new Gson().fromJson(content, type);
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null) {
            onFailure(null, content);
            return;
        }
        activity.hideLoading();
        handler.accept(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.hideLoading();
        if (activity.nextPos == null) {
            activity.alertView.showAlert("加载失败，请稍后重试", 0);
        }
    }
}
