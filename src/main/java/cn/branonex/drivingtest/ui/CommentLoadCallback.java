package cn.branonex.drivingtest.ui;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to a page of the comment list: the first load (1) replaces the rows, a later one (2)
 * appends them; the next request asks for the following page. A page shorter than 15 is the last.
 */
class CommentLoadCallback implements Callback<ListResponse<JsonObject>> {

    private final CommentListActivity activity;
    private final int loading;

    CommentLoadCallback(CommentListActivity activity, int loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void onResponse(Call<ListResponse<JsonObject>> call, Response<ListResponse<JsonObject>> response) {
        ListResponse<JsonObject> body = response.body();
        if (body == null || body.getCode() != 1 || body.getData() == null) {
            onFailure(call, null);
            return;
        }
        List<CommentModel> items = activity.adapter.getItems();
        if (loading == 1) {
            items.clear();
        }
        for (JsonObject comment : body.getData()) {
            items.add(new CommentModel(string(comment, "nickname"), string(comment, "content")));
        }
        activity.page++;
        if (body.getData().size() < 15) {
            activity.pagingListView.setCountItem(items.size());
        }
        activity.adapter.notifyDataSetChanged();
        activity.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Call<ListResponse<JsonObject>> call, Throwable t) {
        ToastUtils2.show("获取评论失败");
        activity.emptyView.setVisibility(activity.adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
