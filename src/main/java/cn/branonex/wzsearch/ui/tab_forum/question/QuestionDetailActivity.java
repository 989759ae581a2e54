package cn.branonex.wzsearch.ui.tab_forum.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.TopicDetailResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A community question (or, with isTopic, an ordinary post): its title, text and number of
 * answers, loaded by topic id.
 */
public class QuestionDetailActivity extends BaseActionBarActivity {

    public static final String EXTRA_TID = "tid";
    public static final String EXTRA_FID = "fid";
    public static final String EXTRA_REPLY_ID = "reply_id";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_IS_TOPIC = "is_topic";

    private TextView titleView;
    private TextView contentView;
    private TextView postsView;
    private TextView stateView;

    public static void enter(Activity activity, String tid, boolean isTopic) {
        enter(activity, tid, null, null, null, isTopic);
    }

    public static void enter(Activity activity, String tid, String fid, boolean isTopic) {
        enter(activity, tid, fid, null, null, isTopic);
    }

    public static void enter(Activity activity, String tid, String fid, String replyId, String source, boolean isTopic) {
        Intent intent = new Intent(activity, QuestionDetailActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_FID, fid);
        intent.putExtra(EXTRA_REPLY_ID, replyId);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_IS_TOPIC, isTopic);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        Toolbar toolbar = findViewById(R.id.question_detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getIntent().getBooleanExtra(EXTRA_IS_TOPIC, false) ? "帖子详情" : "问题详情");
        toolbar.setNavigationOnClickListener(v -> finish());
        titleView = findViewById(R.id.question_detail_title);
        contentView = findViewById(R.id.question_detail_content);
        postsView = findViewById(R.id.question_detail_posts);
        stateView = findViewById(R.id.question_detail_state);
        load(getIntent().getStringExtra(EXTRA_TID));
    }

    private void load(String tid) {
        if (TextUtils.isEmpty(tid)) {
            stateView.setText("内容不存在");
            return;
        }
        stateView.setText("加载中…");
        ApiClient.getForumService().getTopicDetail(tid, "0", "1").enqueue(new Callback<TopicDetailResponse>() {
            @Override
            public void onResponse(Call<TopicDetailResponse> call, Response<TopicDetailResponse> response) {
                if (isFinishing()) {
                    return;
                }
                TopicDetailResponse body = response.body();
                if (body == null || body.getCode() != 1 || body.getData() == null || body.getData().getTopic() == null) {
                    stateView.setText("内容不存在或已删除");
                    return;
                }
                bind(body.getData().getTopic());
            }

            @Override
            public void onFailure(Call<TopicDetailResponse> call, Throwable t) {
                if (!isFinishing()) {
                    stateView.setText("网络不给力，请稍后再试");
                }
            }
        });
    }

    private void bind(ForumTopicModel topic) {
        stateView.setVisibility(View.GONE);
        titleView.setText(topic.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(topic.getTitle()) ? View.GONE : View.VISIBLE);
        contentView.setText(topic.getContent());
        String posts = topic.getPosts();
        postsView.setText((TextUtils.isEmpty(posts) ? "0" : posts) + "个回答");
    }
}
