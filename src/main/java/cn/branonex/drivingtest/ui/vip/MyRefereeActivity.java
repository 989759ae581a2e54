/*
 * Lists referees fetched from the API and lets the user choose one before opening the VIP payment
 * dialog. onCreate binds the views and sets up the toolbar and adapter. loadReferees then calls
 * getReferees with the stored token and merges operateList and list into one referee list. A
 * referee id from the intent preselects the matching entry; otherwise the entry marked binded is
 * chosen. selectedIndex and each entry's selectionPosition carry the choice from item clicks to
 * startPayment.
 */
package cn.branonex.drivingtest.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.MyRefereeAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.RefereeData;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推荐人
 */
public class MyRefereeActivity extends BaseActionBarActivity implements MyRefereeAdapter.OnItemClickListener {

    @Bind(R.id.referee_coach_list)
    RecyclerView refereeCoachList;
    @Bind(R.id.abs_title)
    TextView absTitle;
    @Bind(R.id.abs_text_right)
    TextView absTextRight;
    @Bind(R.id.abs_toolbar)
    Toolbar absToolbar;
    private MyRefereeAdapter adapter;
    /**
     * The selection before the latest click, which is passed to the adapter together with the new
     * position.
     */
    private int previousIndex;
    /**
     * Rebuilt by each successful response, with operateList entries first and then list entries.
     */
    private List<RefereeData.Data.Referee> referees;
    private String refereeId;
    /**
     * Index into referees of the chosen entry; it is 0 until a response or a click sets it.
     */
    private int selectedIndex;

    /**
     * Carries the extras read later: initData reads refereeId, and startPayment reads course,
     * phone and source through the base class's bundle getters.
     */
    public static Intent getIntent(Context context, String refereeId, int course, String phone,String source) {
        Intent intent = new Intent(context, MyRefereeActivity.class);
        intent.putExtra("refereeId", refereeId);
        intent.putExtra("EXTRA_COURSE", course);
        intent.putExtra("EXTRA_PHONE", phone);
        intent.putExtra("extra_source_type",source);
        return intent;
    }

    private void initData() {
        refereeId = getIntent().getStringExtra("refereeId");
        loadReferees();
    }

    private void initView() {
        refereeCoachList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with no data; loadReferees fills it through setReferees.
        adapter = new MyRefereeAdapter(this,null);
        refereeCoachList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        absTitle.setText("我的推荐人");
        // The right-hand text starts payment, and loadReferees and onItemClick make it visible
        // once an entry is chosen.
        absTextRight.setOnClickListener(view -> startPayment(view));
    }

    private void startPayment(View view) {
        // A selected entry passes its cid and name. After the chosen item is clicked again to
        // deselect it, the dialog opens with an empty id and name.
        if (referees.get(selectedIndex).selectionPosition == 1) {
            VipPayDialogActivity.enter(MyRefereeActivity.this, referees.get(selectedIndex).cid,
                    referees.get(selectedIndex).name, getIntFromBundle("EXTRA_COURSE"), getStringFromBundle("EXTRA_PHONE"),getStringFromBundle("extra_source_type"));
        } else {
            VipPayDialogActivity.enter(this, "", "", getIntFromBundle("EXTRA_COURSE"), getStringFromBundle("EXTRA_PHONE"),getStringFromBundle("extra_source_type"));
        }
    }

    private void loadReferees() {
        showLoadingDialog();
        String token = AppPrefs.getInstance().getToken();

        ApiClient.getInstance().getReferees(token).enqueue(new Callback<RefereeData>() {
            @Override
            public void onFailure(Call<RefereeData> call, Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils2.show(getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<RefereeData> call, Response<RefereeData> response) {
                dismissLoadingDialog();
                // Only code 1 with non-null data replaces the list. Any other response leaves the
                // screen as it was, and a failure shows the network error toast.
                if (response.body() != null && response.body().getCode() == 1 && response.body().data != null) {
                    referees = new ArrayList<>();
                    if (response.body().data.operateList != null)
                        referees.addAll(response.body().data.operateList);

                    if (response.body().data.list != null)
                        referees.addAll(response.body().data.list);

                    // With no referee id, the last entry whose binded is 1 becomes selectedIndex.
                    // Its selectionPosition keeps whatever value the response gave it.
                    if (TextUtils.isEmpty(refereeId)) {
                        for (int i = 0; i < referees.size(); i++) {
                            if (referees.get(i).binded == 1) {
                                selectedIndex = i;
                                absTextRight.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // With an id, every entry is set to 0 except the matches, which are set to
                        // 1. If several entries match, the last one becomes selectedIndex.
                        for (int i = 0; i < referees.size(); i++) {
                            if (referees.get(i).cid.equals(refereeId)) {
                                referees.get(i).selectionPosition = 1;
                                selectedIndex = i;
                                absTextRight.setVisibility(View.VISIBLE);
                            } else {
                                referees.get(i).selectionPosition = 0;
                            }
                        }
                    }

                    adapter.setReferees(referees);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referee);
        ButterKnife.bind(this);
        setSupportActionBar(absToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // initView must run first, because the callback from loadReferees uses adapter and
        // absTextRight.
        initData();
    }

    @Override
    public void onItemClick(int position) {
        // Clicking the chosen item again toggles its selectionPosition off but keeps
        // selectedIndex. Example: with entry 2 selected, clicking 4 sets previousIndex to 2 and
        // selectedIndex to 4, and marks only entry 4.
        if (absTextRight.getVisibility() == View.GONE)
            absTextRight.setVisibility(View.VISIBLE);
        previousIndex = selectedIndex;
        for (int i = 0; i < referees.size(); i++) {
            if (i == position) {
                selectedIndex = position;
                if (referees.get(i).selectionPosition == 1) {
                    referees.get(i).selectionPosition = 0;
                }else {
                    referees.get(i).selectionPosition = 1;
                }
            } else {
                referees.get(i).selectionPosition = 0;
            }
        }
        adapter.updateReferees(referees,previousIndex,position);
    }
}
