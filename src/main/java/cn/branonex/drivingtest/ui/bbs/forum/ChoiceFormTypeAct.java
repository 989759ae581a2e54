package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.forum.ForumIdListModel;
import cn.branonex.drivingtest.model.forum.ForumTag;
import cn.branonex.drivingtest.model.wrap.ForumListResult;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the circle (forum) a post goes to from the main circles. The circle of the given fid is
 * shown checked; a tap sends "action_choice_bar_success" with the chosen ForumTag and closes.
 */
public class ChoiceFormTypeAct extends BaseActionBarActivity {
    private static final String EXTRA_FID = "fid";

    private final List<ForumTag> forums = new ArrayList<>();
    private ListView listView;

    public static void enter(Context context, String fid) {
        Intent intent = new Intent(context, ChoiceFormTypeAct.class);
        intent.putExtra(EXTRA_FID, fid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_form_type);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("选择考友圈");
        listView = findViewById(R.id.forum_list);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent("action_choice_bar_success");
            intent.putExtra("ForumTag", forums.get(position));
            sendLocalBroadcast(intent);
            finish();
        });
        loadForums();
    }

    private void loadForums() {
        tipDialog.showLoading("正在加载...");
        ApiClient.getForumService().getMainForumIds().enqueue(new Callback<ForumIdListModel>() {
            @Override
            public void onResponse(Call<ForumIdListModel> call, Response<ForumIdListModel> response) {
                if (isActivityDead()) {
                    return;
                }
                if (response.body() == null || response.body().getData() == null) {
                    tipDialog.showFail("没有数据");
                    return;
                }
                ApiClient.getForumService().getForumsByIds(TextUtils.join(",", response.body().getData()))
                        .enqueue(new Callback<ForumListResult>() {
                            @Override
                            public void onResponse(Call<ForumListResult> call, Response<ForumListResult> response) {
                                if (isActivityDead()) {
                                    return;
                                }
                                if (response.body() == null || response.body().getData() == null) {
                                    tipDialog.showFail("没有数据");
                                    return;
                                }
                                tipDialog.dismiss();
                                showForums(response.body().getData());
                            }

                            @Override
                            public void onFailure(Call<ForumListResult> call, Throwable t) {
                                if (!isActivityDead()) {
                                    tipDialog.showNetError();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(Call<ForumIdListModel> call, Throwable t) {
                if (!isActivityDead()) {
                    tipDialog.showNetError();
                }
            }
        });
    }

    private void showForums(List<ForumTag> data) {
        forums.clear();
        forums.addAll(data);
        List<String> titles = new ArrayList<>();
        for (ForumTag forum : forums) {
            titles.add(forum.title);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        String fid = getIntent().getStringExtra(EXTRA_FID);
        for (int i = 0; i < forums.size(); i++) {
            if (fid != null && fid.equals(forums.get(i).getFid())) {
                listView.setItemChecked(i, true);
            }
        }
    }
}
