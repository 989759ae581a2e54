/*
 * Shows the topics of one user, whose id comes from the launching intent, inside a
 * FragmentUserTopic added to this screen. init reads the id, sets the title, adds the fragment and
 * only then starts the profile request, because the response callback writes into that fragment. A
 * successful profile response is passed to the fragment and, when it is the stored user's own,
 * cached as JSON in prefs. A "action_send_topics_end" broadcast makes the fragment reload.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.bbs.ToolbarActivity;
import cn.branonex.drivingtest.ui.bbs.user.FragmentUserTopic;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicsListActivity extends ToolbarActivity implements LoadMoreListView.OnLoadMoreListener {

    /**
     * Intent extra key for the id of the user whose topics are listed; init reads it back.
     */
    public static final String EXTRA_UID = "extra_uid";

    private String userId;
    FragmentUserTopic topicsFragment;

    /**
     * A null uid is allowed: it gives the generic title and is handed to the fragment unchanged.
     */
    public static void enter(Context ctx, String uid) {
        Intent intent = new Intent(ctx, TopicsListActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        ctx.startActivity(intent);
    }

    private void initNavigationBar() {
        // The null check comes first so a missing extra falls to "话题列表" instead of calling equals
        // on null.
        if (userId != null && userId.equals(AppPrefs.getInstance().getUserId())) {
            setTitle("我的话题");
        } else {
            setTitle("话题列表");
        }
    }

    private void initView() {
        topicsFragment = FragmentUserTopic.newInstance(userId, false);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of that add possibly not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, topicsFragment).commitAllowingStateLoss();
    }

    @Override
    protected void doReceive(Intent intent) {
        if ("action_send_topics_end".equals(intent.getAction())) {
            if(topicsFragment != null){
                topicsFragment.reload();
            }
        }
    }


    @Override
    protected void init() {
        // The id must be set before the next three calls, which all read it.
        userId = getIntent().getStringExtra(EXTRA_UID);
        initNavigationBar();
        initView();
        loadUserInfo();
    }


    public void loadUserInfo() {
        ApiClient.getInstance().getUserInfo(userId).enqueue(new Callback<ApiResponse<PersonCenterUserInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<PersonCenterUserInfo>> call, Response<ApiResponse<PersonCenterUserInfo>> response) {
                // An empty body ends the callback silently; onFailure is empty too, so the
                // fragment then never gets user info.
                if (response.body() == null) {
                    return;
                }
                // Only code 1 with data counts as success, and only the stored user's own profile
                // is cached under PERSON_CENTER_USER_INFO.
                if (response.body().getCode() == 1 && response.body().getData() != null) {
                    if (userId != null && userId.equals(getUserPref().getUserId())) {
                        AppPrefs.getCommonPrefs().putString(PrefKeys.PERSON_CENTER_USER_INFO, GsonHolder.getGson().toJson(response.body().getData()));
                    }
                }

                // The caching above runs even if the activity is gone; handing data to the
                // fragment waits for this liveness check.
                if (!isActivityDead() && response.body().getCode() == 1 && response.body().getData() != null) {
                    topicsFragment.setUserInfo(response.body().getData());
                }

            }

            @Override
            public void onFailure(Call<ApiResponse<PersonCenterUserInfo>> call, Throwable t) {
            }
        });
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // This is the action that doReceive matches.
        filter.addAction("action_send_topics_end");
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_topics_list;
    }

    @Override
    public void onLoadMore() {

    }
}
