/*
 * Lists the forum circles of one category, grouped by the first letter of their pinyin, and lets
 * the user pick one either directly or through a sub-forum list in a right-hand drawer. Intent
 * extras set the mode. Without the host flag the screen hands off to a second activity. The
 * handleType extra decides what a pick does: 2 moves a topic to the chosen forum, 3 broadcasts the
 * choice back and closes, and any other value opens the forum. Data comes from ForumApi through
 * Retrofit callbacks that update the loading view, the alert view and the section adapter, and
 * broadcasts for moved or sent topics close the screen.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.api.ForumApi;
import com.dratetia.libraries.clcommunity.stat.EventTracker;
import com.dratetia.libraries.clcommunity.model.chelunhui.Forum;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResponse;
import com.dratetia.libraries.clcommunity.model.base.MoveTopicResponse;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ForumSectionAdapter;
import com.dratetia.libraries.clcommunity.utils.LoginHelper;
import com.dratetia.libraries.clcommunity.utils.VoteTypeUtils;
import com.dratetia.libraries.clcommunity.widget.StickyListSideBar;
import cn.branonex.baojia.widget.PageAlertView;
import com.dratetia.support.cldata.CLData;
import cn.branonex.drivingtest.ui.bbs.forum.ForumMainAreaActivity;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.branonex.libries.topic.event.TopicSendEvent;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ForumListByCategoryActivity extends BaseActivity implements SubForumFragment.SubForumCallback {
   
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CATEGORY = "extra_category";
    @SuppressWarnings("WeakerAccess")
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_ISHOST = "extra_ishost";

    public static final String HANDLE_TYPE = "handle_type";
    public static final String FORUM_TOPIC_ID = "forum_topic_id";

    /**
     * Created once per activity; the search menu action goes through it.
     */
    AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);

    @SuppressWarnings("FieldCanBeLocal")
    private ForumApi api;

    /**
     * The topic to move; it is read only when handleType is 2.
     */
    private String topicId;
    private String category;
    public boolean isHost;
    /**
     * 2 moves a topic, 3 returns the chosen forum, and any other value opens it; the value is 0
     * when the extra is absent.
     */
    private int handleType;

    /**
     * Paging cursor from the last response; null means the first page has not loaded yet.
     */
    private String pos;

    private View loadingView;
    private PageAlertView alertView;

    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawerLayout;

    private String categoryId;
    @SuppressWarnings("FieldCanBeLocal")
    private SubForumFragment fragment;

    private ForumSectionAdapter adapter;

    @SuppressWarnings("unused")
    public static void startByHost(Context context, String category, boolean isHost) {
        Intent intent = new Intent(context, ForumListByCategoryActivity.class);
        intent.putExtra(EXTRA_ISHOST, isHost);
        intent.putExtra(EXTRA_CATEGORY, category);
        context.startActivity(intent);
    }

    @SuppressWarnings("unused")
    public static void startByCategoryId(Context context, String categoryId, String category) {
        Intent intent = new Intent(context, ForumListByCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY, category);
        context.startActivity(intent);
    }

    /**
     * Used when a forum must be picked for a topic; topicId only matters when handleType is 2.
     */
    public static void startForTopic(Context context, String category, boolean isHost, int handleType, String topicId) {
        Intent intent = new Intent(context, ForumListByCategoryActivity.class);
        intent.putExtra(EXTRA_ISHOST, isHost);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(HANDLE_TYPE, handleType);
        intent.putExtra(FORUM_TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_activity_chelunbar_forum_by_category_list;
    }

    @Override
    protected void init() {
        api = CLData.create(ForumApi.class);

        int width = getWindowManager().getDefaultDisplay().getWidth();
        isHost = getIntent().getBooleanExtra(EXTRA_ISHOST, false);
        // Without the host flag, all extras are forwarded to ForumListByCategoryActivity2 and this
        // screen closes before it touches any views.
        if (!isHost) {
            Intent intent = new Intent(this, ForumListByCategoryActivity2.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }

        category = getIntent().getStringExtra(EXTRA_CATEGORY);
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        handleType = getIntent().getIntExtra(HANDLE_TYPE, 0);
        if (handleType == 2) {
            topicId = getIntent().getStringExtra(FORUM_TOPIC_ID);
        }


        EventTracker.StatHelper.onEvent(this, "355_quanzifenlei", category);
        getToolbar().setTitle(category);

        createBackView();

        // onSearchClick checks for item id 1.
        MenuItem item = getToolbar().getMenu().add(0, 1, 1, "");
        item.setIcon(R.drawable.clcom_svg_main_search_icon).setOnMenuItemClickListener(item1 -> onSearchClick(item1));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        // content view
        alertView = findViewById(R.id.alert);
        alertView.reset();
        loadingView = findViewById(R.id.loading);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so it cannot be swiped open before openForumDrawer loads a category's
        // sub-forums.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawerLayout = findViewById(R.id.right_drawer_layout);

        PinnedSectionListView listView = findViewById(R.id.bar_list);
        listView.setShadowVisible(false);

        StickyListSideBar sideBar = findViewById(R.id.sidebar);

        // Closing the loading dialog also closes the screen.
        loadingDialog.setCloseListener(this::finish);

        adapter = new ForumSectionAdapter(this, listView);
        listView.setAdapter(adapter);
        adapter.setOnForumClick(forum -> openForumDrawer(forum));
        sideBar.bind(listView, adapter);

        // The drawer fragment is built for the current handleType, so its picks follow the same
        // mode; commitAllowingStateLoss lets the commit go ahead even after the state has been
        // saved.
        fragment = SubForumFragment.ForumListFragmentFactory.create(handleType);
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer_layout, fragment).commitAllowingStateLoss();

        ViewGroup.LayoutParams layoutParams = rightDrawerLayout.getLayoutParams();
        // The drawer takes four fifths of the display width, for example 864 pixels on a
        // 1080-pixel screen.
        layoutParams.width = width * 4 / 5;
        rightDrawerLayout.setLayoutParams(layoutParams);

        // loading data
        loadForums();
    }

    private boolean onSearchClick(MenuItem item) {
        if (item.getItemId() == 1) {
            if (courierClient != null) {
                courierClient.showSearchDialog(this, "搜索感兴趣的车轮会", topicId, handleType);
            }
        }
        // Returning false leaves the click unconsumed, so normal menu handling continues.
        return false;
    }

    private void openForumDrawer(Forum forum) {
        // A category that parses to exactly one forum with a non-empty fid is selected at once as
        // forum type 1, skipping the drawer. Otherwise its sub-forums load into the drawer
        // fragment with the position reset.
        if (VoteTypeUtils.parseCount(forum.getForum_count()) == 1 && !TextUtils.isEmpty(forum.getFid())) {
            onForumSelected(forum.getFid(), forum.getName(), 1);
        } else {
            if (fragment != null) {
                fragment.setPos(null);
                categoryId = forum.getId();
                fragment.loadByCategory(categoryId);
            }

            // Unlocked here so the user can swipe the drawer closed again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.openDrawer(rightDrawerLayout);
        }
    }

    @Override
    public void onClick(@NonNull View v) {

    }

    @Override
    public void onStateChanged(boolean isListEmpty) {

    }

    /**
     * 广播选中的版块并关闭页面
     */
    private void sendTopicResult(final String forumId, String forumName, int forumType) {
        // The choice goes out both as an app-wide broadcast and as an EventBus TopicSendEvent, and
        // then the screen closes.
        Intent broadcastIntent = new Intent("action_forum_send_topic");
        Bundle bundle = new Bundle();
        bundle.putInt("tag_bar_type", forumType);
        bundle.putString("tag_forum_id", forumId);
        bundle.putString("tag_topic_name", forumName);
        broadcastIntent.putExtra("tag_bundle_forum", bundle);
        appContext.sendBroadcast(broadcastIntent);
        EventBus.getDefault().post(new TopicSendEvent(forumId, forumName));
        finish();
    }

    public void onForumSelected(@NonNull String fid, String forumName, int forumType) {
        // The shared handleType decides whether a pick moves the topic, returns the forum or opens
        // it, so one pick path serves all three modes.
        if (handleType == 2) {
            moveTopic(fid);
        } else if (handleType == 3) {
            sendTopicResult(fid, forumName, forumType);
        } else {
            ForumMainAreaActivity.launcher.start(this, fid, forumName);
            EventTracker.StatHelper.onEvent(this, "340_chelunhui_detail", category);
        }
    }

    @Override
    protected boolean registerReceiver(@NonNull IntentFilter intentFilter) {
        // Listens for the same actions this class broadcasts after a move or a send.
        intentFilter.addAction("action_topic_move");
        intentFilter.addAction("action_forum_send_topic");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if ("action_topic_move".equals(intent.getAction())) {
            finish();
        } else if ("action_forum_send_topic".equals(intent.getAction())) {
            // The received intent, carrying the forum bundle, becomes the activity result.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void loadForums() {
        // The full-screen spinner is shown only for the first page.
        if (pos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // pos is the cursor from the previous page and is null on the first request; "20" is
        // passed as the page size.
        api.getForumsByCategory("0", pos, "20")
                .enqueue(new Callback<ForumListResponse>() {
                    @Override
                    public void onResponse(Call<ForumListResponse> call, Response<ForumListResponse> response) {
                        loadingView.setVisibility(View.GONE);
                        ForumListResponse body = response.body();
                        if (body == null) {
                            alertView.showAlert("网络异常", R.drawable.clcom_alert_wifi);
                            return;
                        }
                        // A response with a code other than 1 leaves the current list and alert as
                        // they were, with only the spinner hidden.
                        if (body.getCode() != 1) {
                            return;
                        }
                        showForums(body);
                    }

                    @Override
                    public void onFailure(Call<ForumListResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        alertView.showAlert("网络异常", R.drawable.clcom_alert_wifi);
                    }

                });
    }

    private void showForums(ForumListResponse response) {
        ForumListResponse.Data data = response.getData();
        if (data == null) {
            // A missing data block is treated as empty.
            data = new ForumListResponse.Data();
        }
        List<Forum> forums = data.getForum();

        // Only an empty first page shows the empty-category alert; in every other case the alert
        // is hidden.
        if (pos == null && (forums == null || forums.size() == 0)) {
            alertView.showAlert("此分类下还没有可加入的车轮会", R.drawable.clcom_alert_history);
            return;
        } else {
            alertView.hide();
        }
        pos = data.getPos();
        // The adapter is cleared first, so each response replaces the list rather than adding to
        // it.
        adapter.clear();

        // The TreeMap keeps sections sorted by initial in string order. For example, the pinyin
        // "beijing", "anhui" and "baoding" give section "a" holding anhui, then section "b"
        // holding beijing and baoding, with response order kept within each section.
        TreeMap<String, List<Forum>> map = new TreeMap<>();
        for (int i = 0; i < forums.size(); i++) {
            Forum forum = forums.get(i);
            String initial = forums.get(i).getPinyin().substring(0, 1);
            if (!map.containsKey(initial)) {
                ArrayList<Forum> value = new ArrayList<>();
                map.put(initial, value);

            }
            map.get(initial).add(forum);
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<Forum> forumChildren = map.get(key);
            Pair<String, List<Forum>> forumPair = new Pair<>(key, forumChildren);
            // Each section becomes a (letter, forums) pair in the adapter, which the side bar is
            // bound to.
            adapter.getData().add(forumPair);
        }
        adapter.notifyDataSetChanged();
    }

    private void moveTopic(final String fid) {
        // The move runs only once LoginHelper finds the user logged in.
        LoginHelper.Companion.runIfLogin(this, () -> doMoveTopic(fid));
    }

    private void doMoveTopic(final String fid) {
        // Without both a target forum and a topic there is nothing to move.
        if (fid == null || topicId == null) {
            return;
        }

        loadingDialog.show("帖子移动中..");
        api.moveTopic(fid, topicId, "")
                .enqueue(new Callback<MoveTopicResponse>() {
                    @Override
                    public void onResponse(Call<MoveTopicResponse> call, Response<MoveTopicResponse> response) {
                        // Success needs a body with code 1; the broadcast carries the topic id so
                        // that listeners know which topic moved.
                        if (response.body() != null && response.body().getCode() == 1) {
                            Intent intent = new Intent("action_topic_move");
                            intent.putExtra("action_topic_tid", topicId);
                            appContext.sendBroadcast(intent);
                            loadingDialog.showResult("帖子移动成功",true);
                        }else {
                            loadingDialog.showError("帖子移动失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<MoveTopicResponse> call, Throwable t) {
                        // A transport failure only closes the dialog, with no error message.
                        loadingDialog.dismiss();
                    }


                });
    }

}
