/*
 * Shows a searchable list of driving schools for the user's city and lets the user pick one.
 * onCreate binds the views and reads the invite flag. It then calls initView, which wires the
 * adapter, the search watcher and the item click, and starts one server request. mSchoolList holds
 * the full list, while the adapter keeps its own copy that filterData replaces with the matches. A
 * pick either returns the school as the activity result or opens the coach list for it. A
 * bind-coach broadcast closes the screen.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.wrap.SchoolListWrapper;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SuperChooseSchoolActivity extends BaseActionBarActivity {

    @Bind(R.id.activity_select_school_search)
    EditText mSearchEdit;
    @Bind(R.id.activity_select_school_list)
    LoadMoreListView mListView;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;
    @Bind(R.id.find_coach_tv)
    TextView findCoachTv;
    @Bind(R.id.iv_clear_search)
    ImageView ivClearSearch;

    /**
     * Created in initView, so filterData and updateData's callback must not run before initView.
     */
    private SelectSchoolAdapter mAdapter;
    /**
     * Read from the intent in onCreate. It decides whether tapping a school returns it to the
     * caller or opens the coach list.
     */
    public boolean mIsFromInvite;
    /**
     * Full list as last received from the server, with the placeholder entry at index 0. Filtering
     * reads it but never changes it.
     */
    private List<School> mSchoolList = new ArrayList<>();

    /**
     * Adapter that copies every list it receives into its own list. Changes to the caller's list
     * only appear after refreshData.
     */
    public static class SelectSchoolAdapter extends BaseAdapter {

        private Context mContext;
        private List<School> mSchoolList = new ArrayList<School>();

        public SelectSchoolAdapter(Context context, List<School> schoolList) {
            this.mContext = context;
            // Copying instead of keeping the reference keeps the adapter's rows independent of the
            // activity's master list.
            mSchoolList.clear();
            mSchoolList.addAll(schoolList);
        }

        @Override
        public int getCount() {
            return mSchoolList.size();
        }

        @Override
        public School getItem(int position) {
            return mSchoolList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id. The click handler uses getItem(position) rather
            // than this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New rows are inflated once and their two text views cached in a Holder kept in the
            // tag. Recycled rows reuse that Holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_choose_school, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv);
                holder.tvPinyin = convertView.findViewById(R.id.tvPinyin);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (mSchoolList != null && mSchoolList.size() > 0) {
                School school = mSchoolList.get(position);
                // The pinyin label is hidden on every row; only the school name is shown.
                holder.tvPinyin.setVisibility(View.GONE);
                holder.tvName.setText(school.getName());
            }
            return convertView;
        }

        class Holder {

            TextView tvName;
            TextView tvPinyin;
        }

        /**
         * Replaces the contents in place and asks the list to redraw. Passing the activity's
         * mSchoolList still yields a separate copy.
         */
        public void refreshData(List<School> schoolList) {
            this.mSchoolList.clear();
            this.mSchoolList.addAll(schoolList);
            notifyDataSetChanged();
        }

    }

    /**
     * Keeps schools whose name contains the text, case-sensitively. For example, with "North Road"
     * and "East Gate", typing "Gate" leaves only "East Gate". Empty text restores the full list.
     * Every school needs a non-null name for contains to work.
     */
    private void filterData(String matchString) {
        List<School> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(matchString)) {
            mAdapter.refreshData(mSchoolList);
        } else {
            for (School school : mSchoolList) {
                if (school.getName().contains(matchString)) {
                    filterList.add(school);
                }
            }
            mAdapter.refreshData(filterList);
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the bind-coach action to the filter supplied by the base activity. doReceive below
        // reacts to it.
        filter.addAction("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // The action is compared ignoring case. When it matches, this screen closes so the user
        // does not return to it after binding.
        if ("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH"
                .equalsIgnoreCase(intent.getAction())) {
            finish();
        }
    }

    /**
     * Shows the loading tip, then enqueues the request asynchronously with the saved token and
     * city id. The tip is replaced when a callback arrives.
     */
    private void updateData() {
        tipsView.showLoading();
        ApiClient.getInstance().getSchoolList(this.getUserPref().getToken(), getCommonPref().getCityId()).enqueue(
                new Callback<ApiResponse<SchoolListWrapper>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<SchoolListWrapper>> call,
                                          Throwable throwable) {
                        // Transport failure: the network-error tip replaces the loading tip.
                        tipsView.showNetError();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<SchoolListWrapper>> call,
                                           Response<ApiResponse<SchoolListWrapper>> response) {
                        // The tip is hidden first; each branch below may then show a different
                        // one.
                        tipsView.hide();
                        if (response != null && response.body() != null
                                && response.body().getCode() == 1) {
                            findCoachTv.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            if (response.body().getData() != null
                                    && response.body().getData().getData().size() > 0) {
                                // The server's list becomes the master list and a placeholder
                                // school with id "0" is inserted first. Three schools from the
                                // server therefore show as four rows, with the placeholder on top.
                                mSchoolList = response.body().getData().getData();
                                School unReportSchool = new School();
                                unReportSchool.setId("0");
                                unReportSchool.setName("未报考驾校");
                                mSchoolList.add(0, unReportSchool);
                                mAdapter.refreshData(mSchoolList);
                            } else {
                                // A missing or empty list leaves the rows as they were and shows
                                // the no-data tip.
                                tipsView.showNoData("暂无驾校列表");
                            }
                        } else if (response != null && response.body() != null) {
                            ToastUtils2.show(response.body().getMsg());
                        } else {
                            // No response body at all is treated as a network error.
                            tipsView.showNetError();
                        }
                    }

                });
    }

    /**
     * Runs once from onCreate, after the views are bound and mIsFromInvite is read.
     */
    public void initView() {
        mAdapter = new SelectSchoolAdapter(this, mSchoolList);
        mListView.setAdapter(mAdapter);
        // All schools arrive in a single request, so load-more paging is switched off.
        mListView.setHasMore(false);
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            // The clear icon appears only while there is text. The list is refiltered on every
            // change.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearSearch.setVisibility(View.VISIBLE);
                } else {
                    ivClearSearch.setVisibility(View.GONE);
                }
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads from the adapter's current, possibly filtered list, so the position
                // matches the row that was tapped.
                School school = mAdapter.getItem(position);

                if (mIsFromInvite) {
                    Intent data = new Intent();
                    // The caller reads the chosen school back from the extra "selSchool" in its
                    // result handler.
                    data.putExtra("selSchool", school);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Opens the coach list for the chosen school, with the flag set to false.
                    SuperBindCoachListActivity.enter(SuperChooseSchoolActivity.this, false, school);
                }

            }
        });

        updateData();

    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; every click falls through to default.
        switch (v.getId()) {
            default:
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("选择驾校");
        // Read before initView so the item click handler sees the right value.
        mIsFromInvite = getIntent().getBooleanExtra("choose_school_is_from_invite", false);
        initView();
    }


    /**
     * Opens the coach list without a school, passing true and null.
     */
    @OnClick(R.id.find_coach_tv)
    public void onClick() {
        SuperBindCoachListActivity.enter(SuperChooseSchoolActivity.this, true, null);
    }

    @OnClick(R.id.iv_clear_search)
    public void onClearClick() {
        // Clearing the text fires the watcher, which hides this icon. filterData("") restores the
        // full list.
        mSearchEdit.setText("");
        filterData("");
    }
}
