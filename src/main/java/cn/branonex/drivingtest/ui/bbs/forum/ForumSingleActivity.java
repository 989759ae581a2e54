package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

/**
 * One forum topic ("tag_tiezi_id") with its replies, in a {@link FragmentSingleTopic}. Without a
 * topic id the screen closes at once.
 */
public class ForumSingleActivity extends BaseActionBarActivity {
    public static final String EXTRA_TOPIC_ID = "tag_tiezi_id";
    public static final String EXTRA_FORUM_NAME = "tag_forum_name";

    public static void enter(Context context, String tid, String forumName) {
        enterSingleTopic(context, tid, forumName);
    }

    /** @param forumName the forum's name as the title, or null for the default */
    public static void enterSingleTopic(Context context, String tid, String forumName) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, tid);
        intent.putExtra(EXTRA_FORUM_NAME, forumName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tid = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        if (TextUtils.isEmpty(tid)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ui1_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
        setTitle(TextUtils.isEmpty(forumName) ? "帖子详情" : forumName);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ui1_fragment_container, FragmentSingleTopic.newInstance(tid))
                    .commit();
        }
    }
}
