/*
 * Implements a search screen that looks up driving schools and coaches by keyword in the user's
 * city and shows both in one RecyclerView. A search from the button or the keyboard action runs
 * loadData, which resolves a city id and starts a school request and a coach request side by side.
 * The adapter list holds an optional empty-state row at index 0, then the school block, then the
 * coach block, tracked by headerCount, schoolCount and coachCount so each callback replaces only
 * its own block. setRefreshComplete waits for both answers before fixing the empty-state row, and
 * when both sides come back without rows, cached recommendations fill the blocks.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ChangeCoachVO;
import cn.branonex.drivingtest.model.ChangeSchoolVO;
import cn.branonex.drivingtest.model.SearchSchoolVO;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.base.BaseListAdapter;
import cn.branonex.drivingtest.ui.searchschoolandcoach.CoachItemBinder;
import cn.branonex.drivingtest.ui.searchschoolandcoach.EmptyStateBinder;
import cn.branonex.drivingtest.ui.searchschoolandcoach.EmptyStateItem;
import cn.branonex.drivingtest.ui.searchschoolandcoach.SchoolItemBinder;
import cn.branonex.drivingtest.utils.CidUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ExposureTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

import com.android.volley.extend.GsonHelper;
import com.dratetia.libraries.clui.multitype.Items;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class SearchSchoolAndCoachActivity extends BaseActionBarActivity {

    private ImageView                  backButton;
    private RecyclerView               recyclerView;
    private TextView                   searchButton;
    private BaseListAdapter            adapter;
    private EditText                   searchEdit;
    private LinearLayout               emptyView;
    private CoachItemBinder            coachBinder;
    private EmptyStateBinder           emptyBinder;
    // 清空搜索框的点击事件
    private ImageView                  clearButton;
    /**
     * Message id that each coach callback posts with a 1000 ms delay; handleMessage answers it by
     * running the exposure check again a second after the list changed.
     */
    private static final int           RESUMEHANDLE  = 101;
    /**
     * Either 0 or 1: it is 1 exactly while an EmptyStateItem sits at adapter index 0, so the
     * school block always starts at this index.
     */
    private                 int        headerCount   = 0;
    /**
     * Sizes of the school and coach blocks; the coach block starts at headerCount + schoolCount,
     * e.g. with the empty row present and 2 schools, coaches begin at index 3.
     */
    private                 int        schoolCount   = 0;
    private                 int        coachCount    = 0;
    /**
     * Set by both success and failure callbacks; setRefreshComplete does nothing until both are
     * true for the current search.
     */
    private                 boolean    schoolResponded = false;
    private                 boolean    coachResponded  = false;
    // 标记是否有实际的搜索结果
    private                 boolean    schoolHasResults = false;
    private                 boolean    coachHasResults  = false;
    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void enter(Activity context) {
        Intent intent = new Intent(context,
                SearchSchoolAndCoachActivity.class);
        context.startActivity(intent);
    }

    /**
     * Callback handed to ExposureTracker with an adapter position; the position is logged and
     * passed on to recordPosition.
     */
    private void onPositionShown(int position) {
        Log.d("dev_positon_search", String.valueOf(position));
        recordPosition(position);
    }
    private void initUI() {
        clearButton = findViewById(R.id.iv_clear_search);
        backButton = findViewById(R.id.ivBack);
        searchButton = findViewById(R.id.tvSearch);
        searchEdit = findViewById(R.id.searchEdt);
        emptyView = findViewById(R.id.llEmpty);
        recyclerView = findViewById(R.id.recyclerView);
        ExposureTracker.getInstance().attach(recyclerView, position ->onPositionShown(position));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Exposure is rechecked only when scrolling settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    ExposureTracker.getInstance().checkExposure();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter picks a binder by the class of each item, so EmptyStateItem, coach entities
        // and School objects can share one list.
        coachBinder = new CoachItemBinder(SearchSchoolAndCoachActivity.this,true);
        schoolBinder = new SchoolItemBinder(SearchSchoolAndCoachActivity.this);
        emptyBinder = new EmptyStateBinder(SearchSchoolAndCoachActivity.this);
        adapter = new BaseListAdapter();
        adapter.setHasFootView(false);
        adapter.register(EmptyStateItem.class, emptyBinder);
        adapter.register(SuperJsonCoachInfo.InfolistEntity.class, coachBinder);
        adapter.register(School.class, schoolBinder);
        recyclerView.setAdapter(adapter);
        setClickListeners();
    }

    /**
     * Runs before every new search so the tracker starts from reset for the new result list.
     */
    private void resetExposure(){
        ExposureTracker.getInstance().reset();
        ExposureTracker.getInstance().report("",false);
    }
    private SchoolItemBinder schoolBinder;

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(JKApplication.instance(),"685_enroll_search_click","点击搜索");
                // The trimmed text is checked, so input made only of spaces gets the toast and no
                // request.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    ToastUtils2.show("请输入想要搜索的内容");
                } else {
                    // Order: tracker reset, then both requests (which show the loading dialog),
                    // then the keyboard is hidden.
                    resetExposure();
                    loadData();
                    hideKeyBoard();

                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field's trimmed text rather than s, and pushes it to both binders on
                // every keystroke, before any search is sent.
                String query=searchEdit.getText().toString().trim();
                if (coachBinder != null) {
                    coachBinder.setSearchKey(query);
                }
                if (schoolBinder != null) {
                    schoolBinder.setSearchKey(query);
                }
                if (!TextUtils.isEmpty(query) && query.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Mirrors the search button; true consumes the search action, any other action
                // returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EventTracker.onEvent(JKApplication.instance(),"685_enroll_search_click","点击搜索");
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils2.show("请输入想要搜索的内容");
                    } else {
                        resetExposure();
                        loadData();
                        hideKeyBoard();
                    }
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides this button and sets an empty
                // search key on both binders.
                searchEdit.setText("");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchschoolandcoach);
        // Logs the same event id as the search taps, with a different label for opening the
        // screen.
        EventTracker.onEvent(JKApplication.instance(),"685_enroll_search_click","进入搜索");
        initUI();
    }
    /**
     * Shows the loading dialog, which setRefreshComplete dismisses only after both requests have
     * answered.
     */
    private void loadData() {
        showLoadingDialog();
        String keyString = searchEdit.getText().toString().trim();
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        String cityId = "";
        if (cityInfo != null) {
            cityId = cityInfo.getCityId();
        }

        // Falls back to a CityInfo JSON string saved in preferences; if neither source has an id,
        // both requests go out with an empty city id.
        if (TextUtils.isEmpty(cityId)) {
            String cityinfoTmp = AppPrefs.getInstance().getString("KEY_CITYINFO", "");
            if (!TextUtils.isEmpty(cityinfoTmp)) {
                CityInfo cityInfoTmp = GsonHelper.getGsonInstance().fromJson(cityinfoTmp, CityInfo.class);
                if (cityInfoTmp != null) {
                    cityId = cityInfoTmp.getCityId();
                }
            }
        }
        // Both calls are asynchronous and may answer in either order; each replaces only its own
        // block and shared state is settled in setRefreshComplete.
        requestSchools(keyString, cityId);
        requestCoaches(keyString, cityId);
    }
    /**
     * Set only when a side ends without rows (empty list, error code or null body);
     * showRecommendationsIfDone needs both.
     */
    private boolean schoolFinished = false;
    private boolean coachFinished = false;
    private void requestSchools(String key, String cityId) {
        // Each request clears its own flags first, so values from the previous search cannot make
        // setRefreshComplete run early.
        schoolHasResults = false; // 重置状态
        schoolResponded = false;
        schoolFinished = false;
        ApiClient.getApi().searchSchools(cityId, key, 0, 2).enqueue(new Callback<ApiResponse<SearchSchoolVO>>() {
            @Override
            public void onFailure(Call<ApiResponse<SearchSchoolVO>> call, Throwable t) {
                // A network failure clears the old school rows and counts as an answer, but leaves
                // schoolFinished false, so no recommendations are loaded for this search.
                if (schoolCount > 0) {
                    adapter.removeRangeItems(headerCount, schoolCount);
                    schoolCount = 0;
                }
                schoolResponded = true;
                setRefreshComplete();
                ToastUtils2.show(getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<ApiResponse<SearchSchoolVO>> call, Response<ApiResponse<SearchSchoolVO>> response) {
                schoolResponded = true;
                // Three outcomes: code 1 with data, another code with data (server message
                // toasted), or no body or data (fallback message toasted).
                if (response.body()!=null && response.body().getData() != null) {
                    if (response.body().getCode() == 1) {
                        if (response.body().getData().rows != null && response.body().getData().rows.size() > 0) {
                            schoolHasResults = true; // 标记有搜索结果
                            Items schools = new Items();
                            for (int i = 0; i < response.body().getData().rows.size(); i++) {
                                School school = response.body().getData().rows.get(i);
                                // Position flags for the binder: a single row gets both isFirst
                                // and isLast.
                                if (i == 0) {
                                    school.isFirst = true;
                                }
                                if (i == response.body().getData().rows.size() - 1) {
                                    school.isLast = true;
                                }
                                // isShowMore goes on the last row only when the server's total
                                // exceeds 2, e.g. total 5 with 2 rows marks the second row.
                                if (response.body().getData().total > 2 && i == response.body().getData().rows.size() - 1) {
                                    school.isShowMore = true;
                                }
                                schools.add(school);
                            }
                            // Old school rows are removed at headerCount before the new ones go in
                            // at the same index, keeping the coach block right after them.
                            if (schoolCount > 0) {
                                adapter.removeRangeItems(headerCount, schoolCount);
                                schoolCount = 0;
                            }
                            adapter.insertRangeItems(schools, headerCount);
                            schoolCount = schools.size();
                        } else {
                            if (schoolCount > 0) {
                                adapter.removeRangeItems(headerCount, schoolCount);
                                schoolCount = 0;
                            }
                            // No rows: the block is emptied and, if the coach side has also
                            // finished, recommendations are loaded.
                            schoolFinished = true;
                            showRecommendationsIfDone();
                        }
                    } else {
                        if (schoolCount > 0) {
                            adapter.removeRangeItems(headerCount, schoolCount);
                            schoolCount = 0;
                        }
                        schoolFinished = true;
                        showRecommendationsIfDone();
                        String msg = response.body().getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils2.show(msg);
                        }
                    }
                    // The separate llEmpty layout is hidden on every non-failure answer; an empty
                    // result is shown by the EmptyStateItem row instead.
                    emptyView.setVisibility(View.GONE);
                } else {
                    if (schoolCount > 0) {
                        adapter.removeRangeItems(headerCount, schoolCount);
                        schoolCount = 0;
                    }
                    schoolFinished = true;
                    showRecommendationsIfDone();
                    emptyView.setVisibility(View.GONE);
                    // Uses the server message when a body exists, otherwise a fixed failure text.
                    String msg = response.body() != null ? response.body().getMessage() : "获取数据失败";
                    ToastUtils2.show(msg);
                }

                // Called on every path; it returns early unless the coach side has answered too.
                setRefreshComplete();
            }
        });
    }


    private void requestCoaches(String key, String cityId) {
        coachHasResults = false;
        coachResponded = false; // 重置状态
        coachFinished = false;
        ApiClient.getInstance().searchCoaches(cityId, key, 1, 3).enqueue(new Callback<ApiResponse<SuperJsonCoachInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<SuperJsonCoachInfo>> call, Throwable t) {
                // Coach rows live after the school block, so removal starts at headerCount +
                // schoolCount.
                if (coachCount > 0) {
                    adapter.removeRangeItems(headerCount + schoolCount, coachCount);
                    coachCount = 0;
                }
                coachResponded = true;
                setRefreshComplete();
                // Reruns the exposure check a second later even after a failure.
                mHandler.sendEmptyMessageDelayed(RESUMEHANDLE, 1000);

                ToastUtils2.show(getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<ApiResponse<SuperJsonCoachInfo>> call, Response<ApiResponse<SuperJsonCoachInfo>> response) {
                coachResponded = true;
                if (response.body()!=null && response.body().getData() != null) {
                    if (response.body().getCode() == 1) {
                        if (response.body().getData().infolist != null && response.body().getData().infolist.size() > 0) {
                            coachHasResults = true; // 标记有搜索结果
                            Items coachs = new Items();
                            int size = response.body().getData().infolist.size();
                            // At most 2 coaches are shown, e.g. 3 returned gives 2 rows, the
                            // second marked isLast.
                            if (size > 2) {
                                size = 2;
                            }
                            for (int i = 0; i < size; i++) {
                                SuperJsonCoachInfo.InfolistEntity coach = response.body().getData().infolist.get(i);
                                if (i == 0) {
                                    coach.isFirst = true;
                                }
                                if (i == size - 1) {
                                    coach.isLast = true;
                                }
                                // isShowMore depends on the returned list size, not a total field:
                                // with 3 returned, the second shown row gets it.
                                if (response.body().getData().infolist.size() > 2 && i == size - 1) {
                                    coach.isShowMore = true;
                                }
                                coachs.add(coach);
                            }
                            if (coachCount > 0) {
                                adapter.removeRangeItems(headerCount + schoolCount, coachCount);
                                coachCount = 0;
                            }

                            // Inserted after whatever school rows exist at this moment, using the
                            // current schoolCount.
                            adapter.insertRangeItems(coachs, headerCount + schoolCount);
                            coachCount = coachs.size();
                        } else {
                            if (coachCount > 0) {
                                adapter.removeRangeItems(headerCount + schoolCount, coachCount);
                                coachCount = 0;
                            }
                            coachFinished = true;
                            showRecommendationsIfDone();
                        }
                    } else {
                        if (coachCount > 0) {
                            adapter.removeRangeItems(headerCount + schoolCount, coachCount);
                            coachCount = 0;
                        }
                        coachFinished = true;
                        showRecommendationsIfDone();
                        String msg = response.body().getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils2.show(msg);
                        }
                    }
                    emptyView.setVisibility(View.GONE);
                } else {
                    if (coachCount > 0) {
                        adapter.removeRangeItems(headerCount + schoolCount, coachCount);
                        coachCount = 0;
                    }
                    coachFinished = true;
                    showRecommendationsIfDone();
                    emptyView.setVisibility(View.GONE);
                    String msg = response.body() != null ? response.body().getMessage() : "获取数据失败";
                    ToastUtils2.show(msg);
                }

                setRefreshComplete();
                // Delayed check so coach rows that just appeared can be recorded.
                mHandler.sendEmptyMessageDelayed(RESUMEHANDLE, 1000);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Detaches the tracker from the list after the activity finishes.
        ExposureTracker.getInstance().detach(recyclerView);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only RESUMEHANDLE is handled here; every message still goes to the base class.
        if (msg.what == RESUMEHANDLE) {
            ExposureTracker.getInstance().checkExposure();
        }
        return super.handleMessage(msg);
    }

    /**
     * Reads recommended schools saved as JSON in preferences and inserts them at headerCount;
     * nothing is added if the entry is missing, empty or has no rows.
     */
    private void loadCachedSchools() {
        Items schools = new Items();
        String cacheSchoolString =
                AppPrefs.getInstance().getString("KEY_CACHERECOMMENDSCHOOL", "");
        if (!TextUtils.isEmpty(cacheSchoolString)) {
            ChangeSchoolVO cachedRecommendedschool =
                    GsonHelper.getGsonInstance()
                            .fromJson(cacheSchoolString, ChangeSchoolVO.class);
            if (cachedRecommendedschool != null
                    && cachedRecommendedschool.getData() != null) {
                ArrayList<School> recommendedschools =
                        cachedRecommendedschool.getData();
                if (recommendedschools != null
                        && recommendedschools.size() > 0) {
                    int size = recommendedschools.size();
                    for (int i = 0; i < size; i++) {
                        School school = recommendedschools.get(i);
                        if (i == 0) {
                            school.isFirst = true;
                        }
                        if (i == size - 1) {
                            school.isLast = true;
                        }
                        // Marks the row as a recommendation rather than a search hit for the
                        // binder.
                        school.isTuijian = true;
                        schools.add(school);
                    }

                    adapter.insertRangeItems(schools, headerCount);
                    // Counting them in schoolCount lets the next search's removal clear these rows
                    // too.
                    schoolCount = schools.size();
                }
            }
        }

    }




    /**
     * Same as loadCachedSchools for coaches, inserted after the school block; unlike search
     * results the list is not capped at 2.
     */
    private void loadCachedCoaches() {
        Items coachs = new Items();
        String cacheCoachString =
                AppPrefs.getInstance().getString("KEY_CACHERECOMMENDCOACH", "");
        if (!TextUtils.isEmpty(cacheCoachString)) {
            ChangeCoachVO cachedRecommendedCoach =
                    GsonHelper.getGsonInstance()
                            .fromJson(cacheCoachString, ChangeCoachVO.class);
            if (cachedRecommendedCoach != null
                    && cachedRecommendedCoach.getData() != null) {
                ArrayList<SuperJsonCoachInfo.InfolistEntity> recommendedcoachs =
                        cachedRecommendedCoach.getData();
                if (recommendedcoachs != null
                        && recommendedcoachs.size() > 0) {
                    int size = recommendedcoachs.size();
                    for (int i = 0; i < size; i++) {
                        SuperJsonCoachInfo.InfolistEntity coach = recommendedcoachs.get(i);
                        if (i == 0) {
                            coach.isFirst = true;
                        }
                        if (i == size - 1) {
                            coach.isLast = true;
                        }
                        coach.isTuijian = true;
                        coachs.add(coach);
                    }

                    adapter.insertRangeItems(coachs, headerCount + schoolCount);
                    coachCount = coachs.size();
                }
            }
        }

    }

    /**
     * Runs from whichever no-row callback arrives second, before that callback's
     * setRefreshComplete; e.g. coaches empty first, then schools empty: the school callback loads
     * both cached lists, then setRefreshComplete puts the empty row above them.
     */
    private void showRecommendationsIfDone() {
        if(coachFinished && schoolFinished){
            loadCachedSchools();
            loadCachedCoaches();
        }
    }

    /**
     * The first callback to arrive returns here; the second rebuilds the empty-state row,
     * dismisses the dialog and scrolls to the top.
     */
    public void setRefreshComplete() {
        // 两个请求都响应后才刷新列表
        if (!schoolResponded || !coachResponded) {
            return;
        }
        

        
        if (adapter != null && emptyBinder != null) {
            // 先判断是否需要移除空状态
            if (headerCount == 1) {
                adapter.removeItem(0);
                headerCount = 0;
            }
            
            // 判断是否需要显示空状态和设置类型
            boolean showEmptyView = false;
            
            if (coachHasResults || schoolHasResults) {
                // 有搜索结果，不显示空状态
                showEmptyView = false;


                // emptyType is set to 1 when only coaches had results and 2 when only schools did. With
                // results on both sides it keeps its previous value.
                if (!schoolHasResults) {
                    emptyBinder.emptyType = 1;
                }else if (!coachHasResults) {
                    emptyBinder.emptyType = 2;
                }


            } else {

                // 所有搜索都没有结果，显示空状态
                showEmptyView = true;
                // Type 3, neither side had results, is the only case that inserts the empty row.
                emptyBinder.emptyType = 3;
            }
            
            // 根据判断结果显示或隐藏空状态
            if (showEmptyView) {
                adapter.insertItem(new EmptyStateItem(), 0);
                headerCount = 1;
            }
        }
        


        // The dialog is dismissed even when adapter or emptyBinder is null; scrolling to 0 shows
        // the empty row or first school.
        dismissLoadingDialog();
        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only coach rows are recorded: each is reported under its converted report_cid, or its mobile
     * number when report_cid is empty.
     */
    private void recordPosition(int position){
        try {
            String itemClassName = adapter.getItem(position).getClass().getSimpleName();
            // Filters by simple class name: rows whose class is named School or SchoolOrCoachEmpty
            // are skipped, and any other row is cast to a coach entity.
            if (!itemClassName.equals("School") && !itemClassName.equals("SchoolOrCoachEmpty")) {
                SuperJsonCoachInfo.InfolistEntity data = (SuperJsonCoachInfo.InfolistEntity) adapter.getItem(position);
                String cid;
                if (!TextUtils.isEmpty(data.report_cid)) {
                    cid = CidUtils.convert(data.report_cid);
                } else {
                    cid = data.getMobile();
                }
                ExposureTracker.getInstance().addExposure(cid, "752_coach_search_show");
            }
        }catch (Exception e){
            Log.d("dev", e.getMessage() + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the collected coach exposures before reset, so coming back starts a fresh count.
        ExposureTracker.getInstance().report("752_coach_search_show", true);
        ExposureTracker.getInstance().reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on return since the rows on screen may not have been recorded after the reset
        // in onPause.
        ExposureTracker.getInstance().checkExposure();
    }
}
