/*
 * Hosts a TopicCardFragment that lists posts for the tag id in the launching intent, with a bottom
 * publish button that opens the post-sending screen for that tag. The button appears once the
 * fragment reports tag info through its listener, and a click does nothing while that info is
 * null. When an "action_send_topics_end" broadcast arrives, doReceive reads a topic and its user
 * from DataCache and inserts them into the fragment; onDestroy removes both cache entries.
 * hideBottomLayout lets callers show or hide the bottom bar from a close-talk flag.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.TieZiDataBean;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.fragment.home.TopicCardFragment;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;

public class TopicCardDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    public static final String Host_TAG = "tag";

    TopicCardFragment topicFragment;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    FrameLayout frameLayout;
    LinearLayout bottomLayout;
    TextView publishButton;
    String tagId;
    TieZiDataBean.TagInfoBean tagInfo = null;

    /**
     * This only ever makes the button visible; a null bean keeps the stored info null and leaves
     * the button as it was.
     */
    private void setTagInfo(TieZiDataBean.TagInfoBean tagInfo) {
        this.tagInfo = tagInfo;
        if (tagInfo != null) {
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also logs a click event whose label ends with the tag id.
     */
    public static void enter(Context context, String tag_id) {
        Intent intent = new Intent(context, TopicCardDetailActivity.class);
        intent.putExtra("tag_id", tag_id);
        context.startActivity(intent);
        EventTracker.onEvent(
                context,
                "v734_talk_tag",
                "点击帖子" + tag_id);
    }

    private void readTagId() throws NullPointerException {
        // Null when the intent has no "tag_id"; the value goes unchanged to
        // TopicCardFragment.newInstance.
        tagId = getIntent().getStringExtra("tag_id");
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        topicFragment = TopicCardFragment.newInstance(tagId);
        // 监听话题列表是否有数据，控制底部参与讨论按钮显示
        topicFragment.setOnTagInfoLoadedListener(bean -> setTagInfo(bean));
        transaction.add(R.id.topic_card_frameLayout, topicFragment, "TopicCardFragment");
        transaction.show(topicFragment).commit();
    }

    @Override
    protected boolean registerReceiver(IntentFilter broadcast) {
        final String FORUM_EDIT_END_REFRESH = "action_send_topics_end";
        // Adds the post-sent action to the given filter so that doReceive receives it.
        broadcast.addAction(FORUM_EDIT_END_REFRESH);
        return true;
    }

    @Override
    protected void doReceive(Intent broadcast) {
        final String FORUM_EDIT_END_REFRESH = "action_send_topics_end";
        // This string must match the one added in registerReceiver, since both methods declare
        // their own copy.
        if (FORUM_EDIT_END_REFRESH.equals(broadcast.getAction())) {

            // Both values are cast from DataCache and passed on as they are, so they are null when
            // the cache holds no entry.
            final UserInfo userInfo = (UserInfo) DataCache.getInstance().get("topics_extral_model");
            final ForumTopicModel forumTopicModel = (ForumTopicModel) DataCache.getInstance().get("topics_model");
            // topicFragment stays null when initFragment threw in onCreate.
            if (topicFragment != null) {
                topicFragment.insertTopic(forumTopicModel, userInfo);
            }
        }
        // The base class's doReceive runs for every broadcast, including this one.
        super.doReceive(broadcast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_card_list);
        // The tag id must be read before initFragment builds the fragment from it.
        readTagId();

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        frameLayout = findViewById(R.id.topic_card_frameLayout);
        bottomLayout = findViewById(R.id.bottom_layout);
        findViewById(R.id.abs_toolbar_container).setBackgroundColor(Color.parseColor("#ffffff"));
        publishButton = findViewById(R.id.tv_publish_commit);
        publishButton.setOnClickListener(this);

        // Kept in a field so that the getToolbar override returns this toolbar.
        toolbar = findViewById(R.id.abs_toolbar);

        // A failure while adding the fragment is only printed, leaving the screen without a list.
        try {
            initFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据是否讨论下底部参与讨论板块状态
    public void hideBottomLayout(String closeTalk) {
        // Only the exact value "1" hides the bar; null, empty or any other value such as "0" shows
        // it.
        if (!TextUtils.isEmpty(closeTalk)) {
            if (closeTalk.equals("1")) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The cached topic and user are removed after super so they do not outlive this screen.
        super.onDestroy();
        DataCache.getInstance().remove("topics_extral_model");
        DataCache.getInstance().remove("topics_model");
    }

    Toolbar toolbar;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_publish_commit) {
            if (tagInfo != null) {
                // An empty fid is filled with the test constant when ApiClient.environment is 2
                // and with the production constant otherwise, before the tag info is handed on.
                if(StringUtils.isEmpty(tagInfo.getFid())){
                    tagInfo.setFid(ApiClient.environment==2?TieZiDataBean.TagInfoBean.TEST_FID:TieZiDataBean.TagInfoBean.PRODUCTION_FID);
                }
                EventTracker.onEvent(
                        view.getContext(),
                        "v734_talk_tag",
                        "参与讨论");
                ForumSendTopicActivity.enterFromHotTalkAbout(view.getContext(), tagInfo);
            }
        }
    }
}
