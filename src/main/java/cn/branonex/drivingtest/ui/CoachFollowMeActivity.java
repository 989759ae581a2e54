/*
 * Hosts the "my coach" screen, whose content comes from CoachFollowMeFragment. On creation it also
 * refreshes the user's coach info from the server and stores it in preferences. It listens for the
 * super-bind-coach broadcast and closes itself when that arrives.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.fragment.CoachFollowMeFragment;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class CoachFollowMeActivity extends BaseActionBarActivity{

    public static final String COACHID = "coachId";

    /**
     * The coach id is put into the Intent, but this activity never reads it back.
     */
    public static void enter(Activity context, String coachid) {
        Intent intent = new Intent(context, CoachFollowMeActivity.class);
        intent.putExtra(COACHID, coachid);
        context.startActivity(intent);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the bind-coach action to the filter so that doReceive is called for it.
        filter.addAction("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if (intent != null) {
            // Finishes only for the bind action. The base class still gets every intent through
            // super.doReceive.
            if ("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH".equals(intent.getAction())) {
                finish();
            }
        }
        super.doReceive(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coachfollowme);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的教练");
        loadMyCoachInfo();
        // replace, rather than add, puts a new fragment in place of any restored one after
        // recreation. commitAllowingStateLoss lets the commit go through even if state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new CoachFollowMeFragment())
                .commitAllowingStateLoss();
    }

    /**
     * With no stored user, nothing is requested. Phone and token are sent only when non-empty, so
     * a user without both makes a request with fewer parameters.
     */
    private void loadMyCoachInfo() {
        UserInfo user = getUserPref().getUserInfo();
        if (user == null) return;
        final HashMap<String, Object> options = new HashMap<>();
        if (!TextUtils.isEmpty(user.getPhone())) {
            options.put("tel", user.getPhone());
        }
        if (!TextUtils.isEmpty(AppPrefs.getUserPrefs().getToken())) {
            options.put("token", AppPrefs.getUserPrefs().getToken());
        }
        ApiClient.getInstance().getMyCoachInfo(options).enqueue(new Callback<ApiResponse<SuperMyCoachInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call, Response<ApiResponse<SuperMyCoachInfo>> response) {
                // Only code 1 with data counts as success. Any other reply, like a failure, leaves
                // the stored coach info unchanged.
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    // The popup flag is only ever set to true here, never cleared, and only when
                    // show_bind_popup is exactly the string "1".
                    if ("1".equals(response.body().getData().show_bind_popup)) {
                        AppPrefs.getCommonPrefs().setBindPopup(true, response.body().getData().bind_popup_tips);
                    }
                    AppPrefs.getUserPrefs().saveMyCoachInfo(response.body().getData());
                }
            }

            // Network failures are ignored, so the screen keeps whatever coach info was saved
            // before.
            @Override
            public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call, Throwable t) {

            }
        });
    }
}
