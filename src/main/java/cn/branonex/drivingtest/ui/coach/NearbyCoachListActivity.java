/*
 * Shows coaches that arrive as JSON, all preselected, and sends a consultation request to the ones
 * still selected. enter() puts the coach JSON and the request parameter map, wrapped in
 * CoachRequestParams and serialized with Gson, into intent extras. onCreate runs initUI to decode
 * both and wire the list and submit button, then refreshUI to fill the adapter. On submit, the
 * selected coaches' mobiles are joined into the shared params map and posted with consultCoaches;
 * a response code of 1 closes the screen.
 */
package cn.branonex.drivingtest.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.base.BaseListAdapter;
import cn.branonex.drivingtest.ui.searchschoolandcoach.CoachItemBinder;
import cn.branonex.drivingtest.utils.params.CoachRequestParams;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo.InfolistEntity;

import com.dratetia.libraries.clui.multitype.Items;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyCoachListActivity extends BaseActionBarActivity {

    /**
     * Extra keys written by enter() and read back by initUI(); both sides must use the same keys.
     */
    private static String extDataKey = "ext_data";
    private static String extParamsKey = "ext_params";

    public CoachItemBinder mCoachProvider;
    public NearbyCoachAdapter mAdapter;
    public List<InfolistEntity> coachs;
    public TextView tvWarn;
    public TextView activityApplySubmit;
    public RecyclerView recyclerView;
    /**
     * Request map decoded from the extras; initUI replaces a missing map with an empty one, so it
     * is non-null by the time requestConsult adds coach_tel to it.
     */
    private HashMap<String, Object> params;

    public static void enter(Activity activity, String json, HashMap<String, Object> params) {
        // If either argument is null, no activity is started.
        if (json == null || params == null) {
            return;
        }

        Intent intent = new Intent(activity, NearbyCoachListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(extDataKey, json);

        // The map is wrapped so Gson can serialize it into a single string extra; initUI decodes
        // it back into CoachRequestParams.
        CoachRequestParams requestParams = new CoachRequestParams();
        requestParams.setParams(params);
        bundle.putString(extParamsKey, GsonHolder.getGson().toJson(requestParams));

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The submit handler calls this only with a non-empty list of mobiles.
     */
    private void requestConsult(List<String> mobiles) {
        if (mobiles == null) {
            return;
        }
        showLoadingDialog();

        // For example, ["a", "b"] becomes "a,b"; an empty join leaves coach_tel unset, so any
        // earlier value stays in params.
        String list = TextUtils.join(",", mobiles);
        if (!TextUtils.isEmpty(list)) {
            params.put("coach_tel", list);
        }
        ApiClient.getApi().consultCoaches(params).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable throwable) {
                // Returns without touching the UI once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils2.show(getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // The dialog is dismissed before the finishing check, so it closes for every
                // response.
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                // A code of 1 counts as success: any message is shown and the screen closes. A
                // null body or any other code keeps the screen open and shows only the server
                // message, if there is one.
                if (response.body() != null && response.body().getCode() == 1) {
                    if (!StringUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.show(response.body().getMessage());
                    }
                    finish();
                } else {
                    if (response.body() != null && !StringUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.show(response.body().getMessage());
                    }
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_consultation_result);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("学车找教练");

        // initUI must run first, because refreshUI reads coachs and mAdapter, which initUI sets.
        initUI();

        refreshUI();
    }

    public void initUI() {
        // When this extra is absent, coachs stays null and refreshUI shows an empty list.
        if (isContainsKey(extDataKey)) {
            String json = getIntent().getStringExtra(extDataKey);
            coachs = GsonHolder.getGson().fromJson(json, new TypeToken<List<InfolistEntity>>() {
            }.getType());
        }

        if (isContainsKey(extParamsKey)) {
            String json = getIntent().getStringExtra(extParamsKey);
            CoachRequestParams requestParams = GsonHolder.getGson().fromJson(json, CoachRequestParams.class);
            if (requestParams != null) {
                params = requestParams.getParams();
            }
        }

        if (params == null) {
            params = new HashMap<>();
        }

        tvWarn = findViewById(R.id.tvWarn);
        activityApplySubmit = findViewById(R.id.activity_apply_submit);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With selection enabled, the binder's selection state lives in each entity's selected
        // flag, which the submit handler reads.
        mCoachProvider = new CoachItemBinder(this, false);
        mCoachProvider.setSelectable(true);
        mAdapter = new NearbyCoachAdapter();
        mAdapter.setHasFootView(false);
        mAdapter.register(InfolistEntity.class, mCoachProvider);
        recyclerView.setAdapter(mAdapter);

        activityApplySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(JKApplication.instance(), "694_enroll_coach_click", "试试其他教练-提交咨询");
                List<String> mobiles = new ArrayList<>();
                // Mobiles are collected in list order from entities whose selected flag is set.
                if (coachs != null) {
                    for (InfolistEntity item : coachs) {
                        if (item.selected) {
                            mobiles.add(item.getMobile());
                        }
                    }
                }

                // If nothing is selected, a prompt is shown instead of sending a request.
                if (mobiles.isEmpty()) {
                    ToastUtils2.show("请选择咨询教练");
                } else {
                    requestConsult(mobiles);
                }
            }
        });
    }

    public void refreshUI() {
        Items items = new Items();
        // Every coach starts selected, and only index 0 also gets isFirst and isNearBy. For
        // example, with three coaches, the first is flagged first and nearby, and all three are
        // selected.
        if (coachs != null && coachs.size() > 0) {
            for (int i = 0, size = coachs.size(); i < size; i++) {
                InfolistEntity infolistEntity = coachs.get(i);
                if (i == 0) {
                    infolistEntity.isFirst = true;
                    infolistEntity.isNearBy = true;
                }
                infolistEntity.selected = true;
                items.add(infolistEntity);
            }
        }

        if (mAdapter != null) {
            mAdapter.setItems(items);
        }
    }

    /**
     * Adds no behaviour of its own; item registration and the footer setting come from
     * BaseListAdapter.
     */
    class NearbyCoachAdapter extends BaseListAdapter {

    }
}
