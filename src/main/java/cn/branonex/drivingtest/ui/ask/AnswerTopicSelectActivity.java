package cn.branonex.drivingtest.ui.ask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Picks the categories of a question before it is posted: up to three of the backend's question
 * categories. The ids chosen come back comma separated as "key_tags".
 */
public class AnswerTopicSelectActivity extends BaseActionBarActivity {
    public static final String RESULT_TAGS = "key_tags";
    private static final int MAX_TAGS = 3;

    /** A question category. */
    static class QuestionTag {
        String tag_id;
        String name;
    }

    interface TagApi {
        /** Answers {"code":1,"data":[{"tag_id","name"}, ...]}. */
        @GET("https://api.example/forum/question/tags")
        Call<ListResponse<QuestionTag>> getTags();
    }

    private final List<QuestionTag> tags = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;

    public static void enter(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AnswerTopicSelectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("选择问题分类");
        listView = findViewById(R.id.ui1_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > MAX_TAGS) {
                listView.setItemChecked(position, false);
                ToastUtils2.show("最多选择" + MAX_TAGS + "个分类");
            }
        });
        emptyView = findViewById(R.id.ui1_list_empty);
        listView.setEmptyView(emptyView);
        Button done = findViewById(R.id.ui1_list_button);
        done.setVisibility(View.VISIBLE);
        done.setText("完成");
        done.setOnClickListener(v -> finishWithTags());
        loadTags();
    }

    private void loadTags() {
        emptyView.setText("加载中…");
        ApiServiceFactory.create(TagApi.class).getTags().enqueue(new Callback<ListResponse<QuestionTag>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<QuestionTag>> call, @NonNull Response<ListResponse<QuestionTag>> response) {
                if (isActivityDead()) {
                    return;
                }
                ListResponse<QuestionTag> body = response.body();
                tags.clear();
                adapter.clear();
                if (body != null && body.getData() != null) {
                    for (QuestionTag tag : body.getData()) {
                        tags.add(tag);
                        adapter.add(tag.name);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setText("暂无分类");
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<QuestionTag>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    emptyView.setText("分类加载失败，请检查网络");
                }
            }
        });
    }

    private void finishWithTags() {
        List<String> ids = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < tags.size(); i++) {
            if (checked.get(i)) {
                ids.add(tags.get(i).tag_id);
            }
        }
        if (ids.isEmpty()) {
            ToastUtils2.show("请至少选择一个分类");
            return;
        }
        Intent result = new Intent();
        result.putExtra(RESULT_TAGS, TextUtils.join(",", ids));
        setResult(RESULT_OK, result);
        finish();
    }
}
