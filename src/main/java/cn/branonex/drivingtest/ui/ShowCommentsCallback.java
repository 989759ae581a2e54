package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer to the comment request of one question of the order practice screen: the comments are
 * written into the comment text of that question's page, when the page is still on screen.
 */
public class ShowCommentsCallback implements Callback<ListResponse<JsonObject>> {

    private final WeakReference<OrderPracticeActivity> activityRef;
    private final BisQuestion question;

    public ShowCommentsCallback(OrderPracticeActivity activity, BisQuestion question) {
        this.activityRef = new WeakReference<>(activity);
        this.question = question;
    }

    @Override
    public void onResponse(Call<ListResponse<JsonObject>> call, Response<ListResponse<JsonObject>> response) {
        ListResponse<JsonObject> body = response.body();
        if (!response.isSuccessful() || body == null || body.getData() == null) {
            return;
        }
        show(body.getData());
    }

    @Override
    public void onFailure(Call<ListResponse<JsonObject>> call, Throwable t) {
        // Comments are an extra; the page simply stays without them.
    }

    private void show(List<JsonObject> comments) {
        OrderPracticeActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.pagerAdapter == null) {
            return;
        }
        int position = activity.pagerAdapter.indexOf(question);
        View page = activity.pagerAdapter.views.get(position);
        if (page == null) {
            return;
        }
        TextView commentsView = page.findViewById(R.id.practice_page_comments);
        if (commentsView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (JsonObject comment : comments) {
            String content = string(comment, "content");
            if (content == null || content.isEmpty()) {
                continue;
            }
            String name = string(comment, "nickname");
            if (name == null || name.isEmpty()) {
                name = string(comment, "user_name");
            }
            if (text.length() > 0) {
                text.append("\n\n");
            }
            if (name != null && !name.isEmpty()) {
                text.append(name).append("：");
            }
            text.append(content);
        }
        commentsView.setText(text);
        commentsView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
