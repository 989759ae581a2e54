/*
 * Hosts a TagAlbumFragment for the feature id and name passed in the launch intent, and passes
 * topic count changes from EventBus into it. start builds that intent, and initContent reads it
 * back. If the id is empty the activity finishes at once; otherwise it installs the fragment and
 * then registers for EventBus events, which onDestroy unregisters. registerActions also adds four
 * broadcast action names to the filter it is given.
 */
package com.dratetia.libraries.clcommunity.ui.information;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.NewsEvent;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.ui.BaseActivity2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TagListActivity extends BaseActivity2 {

    public static final String EXTRA_FEATURE_ID = "feature_id";

    public static final String EXTRA_FEATURE_NAME = "feature_name";

    private String featureId;

    private String featureName;

    private TagAlbumFragment fragment;

    /**
     * Any caller must pass a non-empty featureId, or the activity finishes itself as soon as its
     * content is set up.
     */
    public static void start(Context context, String featureId, String featureName) {
        Intent intent = new Intent(context, TagListActivity.class);
        intent.putExtra(EXTRA_FEATURE_ID, featureId);
        intent.putExtra(EXTRA_FEATURE_NAME, featureName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_tag_album_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initContent() {
        // Extras must be read before the emptiness check, because this is the only place featureId
        // is assigned.
        readIntentExtras();
        if (TextUtils.isEmpty(featureId)) {
            finish();
            // Returning here skips both the fragment and the EventBus registration.
            return;
        }
        showFragment();
        // Registration follows showFragment, so by the time onEvent can run, fragment has already
        // been assigned.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleNewIntent(Intent intent) {

    }

    private void readIntentExtras() {
        // getStringExtra gives null for a missing key, which leaves featureId null and leads to
        // the finish above.
        if (getIntent() != null) {
            featureId = getIntent().getStringExtra(EXTRA_FEATURE_ID);
            featureName = getIntent().getStringExtra(EXTRA_FEATURE_NAME);
        }
    }

    private void showFragment() {
        // Using replace rather than add swaps out whatever fragment already sits in flContent.
        fragment = TagAlbumFragment.Companion.newInstance(featureId, featureName);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, fragment)
                .commit();
    }

    @Override
    protected boolean registerActions(IntentFilter filter) {
        filter.addAction("action_send_reply_end");
        filter.addAction("action_send_topic_end");
        filter.addAction("receiver_single_upload_fail"); // 单张图片上传失败
        filter.addAction("action_send_reply_notify_news"); // 消息通知
        return true;
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(NewsEvent event) {
        // 3002: reply / admire counts of a topic changed
        if (event.type == 3002) {
            Bundle extras = event.bundle;
            String topicId = extras.getString("reply_news_list_item_topicid");
            String replyCount = extras.getString("reply_news_count");
            String admires = extras.getString("reply_album_zan");
            // Without a topic id the fragment has nothing to match, so the event is dropped.
            if (TextUtils.isEmpty(topicId)) return;
            // Builds a partial model that carries only the id, the admire count and the reply
            // count; for example "reply_news_count" of "5" goes in through setPosts.
            ForumTopicModel topicModel = new ForumTopicModel();
            topicModel.setTid(topicId);
            topicModel.admires = admires;
            topicModel.setPosts(replyCount);
            // The isAdded check skips the update while the fragment is not attached to this
            // activity.
            if (fragment.isAdded()) fragment.updateTopic(topicModel);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
