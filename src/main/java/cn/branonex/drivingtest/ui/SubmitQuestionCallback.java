package cn.branonex.drivingtest.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to the comment request of a found question: the comments are kept with the question and
 * the pager hands them to its page.
 */
public class SubmitQuestionCallback implements Callback<ListResponse<JsonObject>> {
    private final WeakReference<ShakeSearchResultActivity> activityRef;
    private final BisQuestion question;

    public SubmitQuestionCallback(ShakeSearchResultActivity activity, BisQuestion question) {
        this.activityRef = new WeakReference<>(activity);
        this.question = question;
    }

    @Override
    public void onResponse(Call<ListResponse<JsonObject>> call, Response<ListResponse<JsonObject>> response) {
        ListResponse<JsonObject> body = response.body();
        ShakeSearchResultActivity activity = activityRef.get();
        if (body == null || body.getData() == null || activity == null || activity.isFinishing()) {
            return;
        }
        ArrayList<CommentModel> comments = new ArrayList<>();
        for (JsonObject comment : body.getData()) {
            comments.add(new CommentModel(string(comment, "nickname"), string(comment, "content")));
        }
        question.setCommmodels(comments);
        activity.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Call<ListResponse<JsonObject>> call, Throwable t) {
        // Comments are an extra; the page stays without them.
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
