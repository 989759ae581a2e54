/*
 * Shows a pull-to-refresh list of exam sites for the chosen subject in the current city, with a
 * filter bar for time, area, filter and licence type, and a share action that posts a screenshot.
 * onCreate reads the subject from the intent, sets up the views and asks the presenter for exam
 * info. initChoice then fills the panel lists, settles certType and requests the first list. Each
 * area, filter or time pick updates its query field (areaId, filterId, startDate/endDate) and
 * requests the list again. A new subject or licence type instead resets the filter bar and the
 * panel and reloads exam info from the start. refreshUI puts the returned sites, or a no-data
 * cell, into the recycler.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratetia.clshare.api.DratetiaShareCallback;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CourseCourseInfo;
import cn.branonex.drivingtest.model.ExamFilterModel;
import cn.branonex.drivingtest.model.ExamNumDateModel;
import cn.branonex.drivingtest.model.ExamSiteModel;
import cn.branonex.drivingtest.model.ExamTimeModel;
import cn.branonex.drivingtest.model.ExamTypeModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.fragment.presenters.ExamPlanPresenter;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.ExamAreaView;
import cn.branonex.drivingtest.widget.ExamCalendarChildView;
import cn.branonex.drivingtest.widget.ExamPlanFilterView;
import cn.branonex.drivingtest.widget.StateGifView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ExamAreaView.OnItemClickListener, so the dropdown panel hands its picks (time range,
 * licence type, area, filter) straight to the callbacks below, which update the query fields held
 * here.
 */
public class ExamPlanActivity extends BaseActionBarActivity implements View.OnClickListener, ExamAreaView.OnItemClickListener {

    @Bind(R.id.abs_toolbar)
    Toolbar toolbar;

    //主要视图
    @Bind(R.id.recycler_exam_plan)
    RecyclerView recyclerView;
    @Bind(R.id.exam_plan_filter_view)
    ExamPlanFilterView filterView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView loadingDataTipsView;

    @Bind(R.id.ll_subject_chose)
    LinearLayout choseSubjectLl;

    @Bind(R.id.exam_plan_exam_area_view)
    ExamAreaView examAreaView;


    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Subject tabs inside the chooser: the selected one is coloured app_blue, and onClick
     * recolours the others font_dark_title.
     */
    TextView subject1Tv;
    TextView subject2Tv;
    TextView subject3Tv;
    TextView subject4Tv;
    TextView subjectTitleTv;

    /**
     * Tap targets for subjects one to three; subject four is tapped through subject4Tv itself.
     */
    FrameLayout subject1Chose;
    FrameLayout subject2Chose;
    FrameLayout subject3Chose;

    View chooseSubjectView;
    @Bind(R.id.ll_filter_view_agent)
    View llFilterAgent;


    // exam agent view
    View timeAgentView;
    /**
     * Each agent view forwards its click to the matching filterView tab; showLoading disables all
     * four while a load is pending.
     */
    View areaAgentView;
    View filterAgentView;
    View typeAgentView;


    /**
     * Holds the exam cell and the bottom cell, plus the no-data cell at position 0 whenever a
     * result is empty.
     */
    RecyclerDelegateAdapter adapter;

    //for cell
    ExamItemCell examItemCell;
    BottomCell bottomCell;
    NoDataCell noDataCell;

    //for data
    ExamPlanPresenter presenter;
    /**
     * Range that came with the exam info; confirmTimeFilter falls back to it when a time filter is
     * confirmed with no start.
     */
    private String initStartDate;
    private String initEndDate;
    /**
     * Area and filter ids sent with each list request; initChoice sets both to "all".
     */
    private String areaId;
    private String filterId;
    /**
     * Current query range, sent with every list request and every area-data request.
     */
    private String startDate;
    private String endDate;

    /**
     * Stays at subject one until initViews reads the intent extra.
     */
    SubjectType subject = SubjectType.Subject_1;
    /**
     * Lets initCertype map the cached licence code only on the first exam info; later calls keep
     * whatever type the panel has selected.
     */
    private boolean firstLoad = true;

    /**
     * Starts the screen for a subject number; initViews turns 2, 3 and 4 into those subjects and
     * any other value into subject one.
     */
    public static void enter(Context context, int subject) {
        Intent intent = new Intent(context, ExamPlanActivity.class);
        intent.putExtra("subject", subject);
        context.startActivity(intent);
    }

    /**
     * ButterKnife.bind must follow setContentView, and initViews must follow the bind, because it
     * uses the bound fields. The first exam-info request goes out with certType still at its field
     * default "C1", since field initializers run before onCreate; initCertype may change it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_plan);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        presenter = new ExamPlanPresenter(this);
        presenter.loadExamInfo(JKApplication.instance().getCityInfo().getCityId(), subject.value(), certType, AppPrefs.getInstance().getCertTypeCode() + "");

    }

    private void initViews() {
        chooseSubjectView = findViewById(R.id.ll_exam_plan_chose_subject);
        subjectTitleTv = findViewById(R.id.tv_exam_plan_subject);


        subject1Tv = findViewById(R.id.tv_subject1);
        subject2Tv = findViewById(R.id.tv_subject2);
        subject3Tv = findViewById(R.id.tv_subject3);
        subject4Tv = findViewById(R.id.tv_subject4_chose);
        // A missing extra falls back to subject one's value, so the default branch below handles
        // both 1 and unknown values.
        int subjectType = getIntent().getIntExtra("subject",SubjectType.Subject_1.value());

        switch (subjectType){
            case 2:
                subject = SubjectType.Subject_2;
                subjectTitleTv.setText("考场信息 科目二");
                subject2Tv.setTextColor(getResources().getColor(R.color.app_blue));
                break;

            case 3:
                subject = SubjectType.Subject_3;
                subjectTitleTv.setText("考场信息 科目三");
                subject3Tv.setTextColor(getResources().getColor(R.color.app_blue));
                break;
            case 4:

                subject = SubjectType.Subject_4;
                subjectTitleTv.setText("考场信息 科目四");
                subject4Tv.setTextColor(getResources().getColor(R.color.app_blue));
                break;
            default:
                subject = SubjectType.Subject_1;
                subjectTitleTv.setText("考场信息 科目一");
                subject1Tv.setTextColor(getResources().getColor(R.color.app_blue));
                break;

        }


        subject1Chose = findViewById(R.id.fl_subject1_chose);
        subject2Chose = findViewById(R.id.fl_subject2_chose);
        subject3Chose = findViewById(R.id.fl_subject3_chose);

        timeAgentView = findViewById(R.id.view_time_agent);
        areaAgentView = findViewById(R.id.view_area_agent);
        filterAgentView = findViewById(R.id.view_filter_agent);
        typeAgentView = findViewById(R.id.view_type_agent);

        subject1Chose.setOnClickListener(this);
        subject2Chose.setOnClickListener(this);
        subject3Chose.setOnClickListener(this);
        subject4Tv.setOnClickListener(this);
        chooseSubjectView.setOnClickListener(this);
        choseSubjectLl.setOnClickListener(this);

        timeAgentView.setOnClickListener(this);
        areaAgentView.setOnClickListener(this);
        filterAgentView.setOnClickListener(this);
        typeAgentView.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.app_blue, R.color.app_red);

        // Posted so it runs after layout, when filterView has a measured height. The agent row is
        // sized to the filter bar. The list is shifted down by its own top plus that height: a top
        // of 0 and a 120 px bar give a translation of 120 px.
        filterView.post(new Runnable() {
            @Override
            public void run() {
                llFilterAgent.getLayoutParams().height = filterView.getMeasuredHeight();
                llFilterAgent.invalidate();
                recyclerView.setTranslationY(recyclerView.getTop()+filterView.getMeasuredHeight());
                recyclerView.invalidate();

            }
        });
        // A swipe reruns the current query through refreshExamList; showLoading turns this gesture
        // off while a load is running.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshExamList();
            }
        });

        examAreaView.setOnItemClickListener(this);
        initRecycler();
        initFilterListener();
    }


    /**
     * examAreaView.currentStatus tells which tab's panel is open: 1 type, 2 time, 3 area, 4
     * filter. Closing a panel puts that tab's arrow back to arrow_gray_down and its text to
     * color_3f3f3f.
     */
    private void initFilterListener() {

        // clicking the tab whose panel is already open closes it
        filterView.setListener(new ExamPlanFilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick() {
                if(examAreaView.currentStatus == 4) {
                    examAreaView.setVisibility(View.GONE);
                    filterView.filterArrow.setImageResource(R.drawable.arrow_gray_down);
                    filterView.filterText.setTextColor(getResources().getColor(R.color.color_3f3f3f));

                }else {
                    examAreaView.showFilter();
                }


            }

            @Override
            public void onTypeClick() {
                if(examAreaView.currentStatus == 1){
                    examAreaView.setVisibility(View.GONE);
                    filterView.typeArrow.setImageResource(R.drawable.arrow_gray_down);
                    filterView.typeText.setTextColor(getResources().getColor(R.color.color_3f3f3f));

                }else {
                    examAreaView.showType();
                }

            }

            @Override
            public void onTimeClick() {
                if(examAreaView.currentStatus == 2){
                    examAreaView.setVisibility(View.GONE);
                    filterView.timeArrow.setImageResource(R.drawable.arrow_gray_down);
                    filterView.timeText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                }else {
                    examAreaView.showTime();
                }

            }

            @Override
            public void onAreaClick() {
                if(examAreaView.currentStatus == 3){
                    examAreaView.setVisibility(View.GONE);
                    filterView.areaArrow.setImageResource(R.drawable.arrow_gray_down);
                    filterView.areaText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
                }else {
                    examAreaView.showArea();
                }


            }
        });
    }

    /**
     * Only examItemCell and bottomCell are registered here; noDataCell is created now, but
     * refreshUI adds it only when a result is empty.
     */
    private void initRecycler() {
        adapter = new RecyclerDelegateAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        examItemCell = new ExamItemCell();
        adapter.registerItem(examItemCell);
        bottomCell = new BottomCell();
        adapter.registerItem(bottomCell);
        noDataCell = new NoDataCell();

    }

    /**
     * Both list requests send the same query fields; only the last flag differs: false for filter
     * changes, true for pull-to-refresh.
     */
    private void requestExamList(){
        presenter.loadExamList(JKApplication.instance().getCityInfo().getCityId(), subject.value(), AppPrefs.getInstance().getCertTypeCode() + "", certType, startDate, endDate, areaId, filterId, false);
    }
    private void refreshExamList(){
        presenter.loadExamList(JKApplication.instance().getCityInfo().getCityId(),subject.value(),AppPrefs.getInstance().getCertTypeCode()+"",certType,startDate,endDate,areaId,filterId,true);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum_icon_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The selected calendar start and end live in static fields of ExamCalendarChildView, so they
     * are cleared here rather than outliving the screen. The presenter is detached before the
     * activity finishes tearing down.
     */
    @Override
    protected void onDestroy() {
        ExamCalendarChildView.clearSelectedStart();
        ExamCalendarChildView.clearSelectedEnd();
        presenter.detach();
        super.onDestroy();

    }

    /**
     * Sharing builds image content from a capture of rl_container and opens the share panel. If no
     * content results, the tap is consumed and nothing is shown. The share helper is created on
     * the first share and reused after that.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.single_topic_more:
                EventTracker.onEvent(this,"708_exam_plan_list","分享点击");
                if (mShareDelegate == null) {
                    mShareDelegate = new ShareHelper2(this);
                }

                final ShareContent shareContent = ShareUtils.buildImageContent(BitmapUtils.captureView(findViewById(R.id.rl_container)));
                if (null == shareContent) {
                    return true;
                }

                // No extra channels are added, so an empty list is passed.
                ArrayList<ShareChannel> moreChannels = new ArrayList<>();
                mShareDelegate.show(null, null, null, moreChannels, shareContent, new DratetiaShareCallback() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        ToastUtils2.show("分享成功");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils2.show("分享失败");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, new ShareItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, final ShareChannel shareItem) {
                        EventTracker.onEvent(ExamPlanActivity.this,"708_exam_plan_list","考场分享 "+shareItem.name());
                        ShareHelper2.share(ExamPlanActivity.this, shareItem, shareContent, new DratetiaShareCallback() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                EventTracker.onEvent(JKApplication.instance(),"708_exam_plan_list","考场 分享成功");

                            }

                            @Override
                            public void onError(int errorCode, String message) {

                                ToastUtils2.show("分享失败");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return true;
                    }
                });

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the query range, and the range handed on to AppointExamActivity, from the info's start
     * and end dates, with null or empty dates becoming "". initStartDate and initEndDate keep the
     * same range so a cleared time filter can return to it. Then it fills each panel list, settles
     * certType and requests the first list.
     */
    public void initChoice(CourseCourseInfo examInfo, List<ExamTimeModel> examTimeList){

        initStartDate = startDate = TextUtils.isEmpty(examInfo.start_date)?"":examInfo.start_date;
        endDate = TextUtils.isEmpty(examInfo.end_date)?"":examInfo.end_date;
        filterStartDate = TextUtils.isEmpty(examInfo.start_date)?"":examInfo.start_date;
        filterEndDate = TextUtils.isEmpty(examInfo.end_date)?"":examInfo.end_date;

        initEndDate = endDate;
        examAreaView.setExamTypeList(examInfo.cert_type_list);
        examAreaView.setExamFilterList(examInfo.sorter_list);
        examAreaView.setExamNumList(examInfo.district_list);
        examAreaView.setExamTimeList(examTimeList);
        // Runs before the request below, so the first list is loaded with the settled certType.
        initCertype(examInfo.cert_type_list);

        // The first list load resets areaId and filterId to "all", matching the reset filter bar.
        areaId = "all";
        filterId = "all";
        presenter.loadExamList(JKApplication.instance().getCityInfo().getCityId(),subject.value(),AppPrefs.getInstance().getCertTypeCode()+"",certType,startDate,endDate,areaId,filterId,false);

    }

    /**
     * Each call looks for the list entry whose id equals ExamAreaView.selectedCertType, takes that
     * id as certType and shows its name on the type tab. With no match, or a null or empty list,
     * the tab shows the "驾照类型" label. On the first call it first maps the cached code: for example
     * 8 gives "D" and 64 gives "C1", and codes not listed keep the current certType.
     */
    public void initCertype(List<ExamTypeModel> cert_type_list) {
        boolean matched = false;
        if(firstLoad){
            firstLoad = false;
            if(cert_type_list != null && cert_type_list.size()>0) {
                // map the cached licence type flag to a cert type id
                int cacheType = AppPrefs.getInstance().getCertTypeCode();
                switch (cacheType) {
                    case 1:
                        certType = "C1";
                        break;
                    case 2:
                        certType = "A1";
                        break;
                    case 4:
                        certType = "A2";
                        break;
                    case 8:
                        certType = "D";
                        break;
                    case 16:
                        certType = "C1";
                        break;
                    case 32:
                        certType = "A2";
                        break;
                    case 64:
                        certType = "C1";
                        break;
                    case 128:
                        certType = "A1";
                        break;
                    case 256:
                        certType = "A1";
                        break;
                    case 512:
                        certType = "C1";
                        break;
                }
                // The mapped id is stored for the panel only when the list offers it; otherwise
                // selectedCertType is left as it was.
                for (ExamTypeModel typeModel : cert_type_list) {
                    if (certType.equals(typeModel.id)) {
                        ExamAreaView.selectedCertType = certType;
                        break;
                    }
                }
            }

        }

        if(cert_type_list != null && cert_type_list.size()>0){
            // Every entry is checked without a break, so if ids repeat, the last match sets
            // certType and the label.
            for(ExamTypeModel type :cert_type_list){
                if(ExamAreaView.selectedCertType.equals(type.id)){
                    matched = true;
                    certType = type.id;
                    filterView.typeText.setText(type.name);
                }
            }
        } if(!matched){
            filterView.typeText.setText("驾照类型");
        }
    }

    private String certType="C1";

    /**
     * Replaces the area panel's district entries with the given list.
     */
    public void updateAreaData(List<ExamNumDateModel> districtList) {

        examAreaView.updateAreaList(districtList);
    }

    /**
     * Range passed to AppointExamActivity when a site is tapped; initChoice and confirmTimeFilter
     * keep it equal to startDate and endDate.
     */
    private String filterStartDate="";
    private String filterEndDate="";
    /**
     * An empty start falls back to the exam info's range. A start with an empty end becomes a
     * one-day range, so start S with end "" queries S to S. The new range reloads both the area
     * data and the list.
     */
    @Override
    public void confirmTimeFilter(String timeLabel, String start, String end) {
        EventTracker.onEvent(this,"708_exam_plan_list","选择时间");
        filterView.timeArrow.setImageResource(R.drawable.arrow_gray_down);

        if(TextUtils.isEmpty(start)){
            startDate = initStartDate;
            endDate = initEndDate;
        } else {
            startDate = start;
            endDate = end;
            if(TextUtils.isEmpty(end)){
                endDate = start;
            }
        }
        filterStartDate = startDate;
        filterEndDate = endDate;

        filterView.timeText.setText(timeLabel);
        filterView.timeText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
        presenter.loadAreaData(JKApplication.instance().getCityInfo().getCityId(),subject.value(),certType,String.valueOf(AppPrefs.getInstance().getCertTypeCode()),startDate,endDate);
        requestExamList();

    }
    /**
     * Re-enables everything showLoading turned off and hides the tips view.
     */
    public void hideLoading() {
        timeAgentView.setEnabled(true);
        areaAgentView.setEnabled(true);
        typeAgentView.setEnabled(true);
        filterAgentView.setEnabled(true);
        refreshLayout.setEnabled(true);
        loadingDataTipsView.setVisibility(View.GONE);
    }

    /**
     * Disables the four agent views and pull-to-refresh so no new query can be started from them
     * while the tips view is shown.
     */
    public void showLoading() {
        timeAgentView.setEnabled(false);
        areaAgentView.setEnabled(false);
        typeAgentView.setEnabled(false);
        filterAgentView.setEnabled(false);
        refreshLayout.setEnabled(false);
        loadingDataTipsView.setVisibility(View.VISIBLE);
    }

    public void netError() {
        ToastUtils2.show("无网络链接");

    }
    /**
     * Unlike area and filter picks, a type pick does not just re-query the list: it resets the
     * filter bar and the panel and reloads exam info with the new certType.
     */
    @Override
    public void typeClick(ExamTypeModel examTypeModel) {
        EventTracker.onEvent(this,"708_exam_plan_list","选择驾考类型");
        filterView.typeText.setText(examTypeModel.name);
        filterView.typeText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
        filterView.typeArrow.setImageResource(R.drawable.arrow_gray_down);

        certType = examTypeModel.id;

        filterView.resetArrows();
        filterView.resetTexts();
        examAreaView.reset();

        presenter.loadExamInfo(JKApplication.instance().getCityInfo().getCityId(),subject.value(),certType, AppPrefs.getInstance().getCertTypeCode() + "");

    }

    /**
     * Only areaId changes; the current range, type and filter go into the new list request
     * unchanged.
     */
    @Override
    public void areaClick(ExamNumDateModel examNumDateModel) {
        EventTracker.onEvent(this,"708_exam_plan_list","选择区域");
        filterView.areaText.setText(examNumDateModel.name);
        filterView.areaText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
        filterView.areaArrow.setImageResource(R.drawable.arrow_gray_down);

        areaId = examNumDateModel.id;
        requestExamList();
    }

    /**
     * Only filterId changes before the list is requested again.
     */
    @Override
    public void filterClick(ExamFilterModel examFilterModel) {
        EventTracker.onEvent(this,"708_exam_plan_list","筛选");


        filterView.filterText.setText(examFilterModel.name);
        filterView.filterText.setTextColor(getResources().getColor(R.color.color_3f3f3f));
        filterView.filterArrow.setImageResource(R.drawable.arrow_gray_down);

        filterId = examFilterModel.id;

        requestExamList();
    }

    @Override
    public void clearTimeFilter() {

    }

    /**
     * Resets the tab arrows without touching any query field.
     */
    @Override
    public void emptyClick() {
        filterView.timeArrow.setImageResource(R.drawable.arrow_gray_down);
        filterView.resetArrows();

    }

    /**
     * Calls examAreaView.restore() whenever the activity comes back from the stopped state, such
     * as after returning from AppointExamActivity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        examAreaView.restore();

    }
    /**
     * Stops the refresh spinner and hands the sites to examItemCell, then picks the cell at
     * position 0. A null or empty list registers noDataCell there. Otherwise noDataCell is removed
     * and examItemCell is registered at 0. notifyDataSetChanged then redraws the whole list,
     * because cells may have been added or removed.
     */
    public void refreshUI(List<ExamSiteModel> examSiteModelList) {
        refreshLayout.setRefreshing(false);
        examItemCell.setData(examSiteModelList);
        if(examSiteModelList==null||examSiteModelList.size()==0){
            adapter.registerItem(noDataCell,0);
        } else{
            adapter.unregisterItem(noDataCell);
            adapter.registerItem(examItemCell,0);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * All four subject taps follow one pattern. Tapping the subject already selected while the
     * chooser is open only closes the chooser. Any other tap switches subject, recolours the four
     * tabs, sets the title, clears the filter bar, the panel and the static calendar selection,
     * then reloads exam info with the current certType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_subject1_chose:
                EventTracker.onEvent(this,"708_exam_plan_list","选择科目");
                if(subject == SubjectType.Subject_1&&choseSubjectLl.getVisibility()==View.VISIBLE){
                    choseSubjectLl.setVisibility(View.GONE);
                    return;
                }
                subject = SubjectType.Subject_1;
                choseSubjectLl.setVisibility(View.GONE);

                subject1Tv.setTextColor(getResources().getColor(R.color.app_blue));
                subject2Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject3Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject4Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subjectTitleTv.setText("考场信息 科目一");
                filterView.resetArrows();
                filterView.resetTexts();

                examAreaView.reset();
                ExamCalendarChildView.clearSelectedStart();
                ExamCalendarChildView.clearSelectedEnd();
                presenter.loadExamInfo(JKApplication.instance().getCityInfo().getCityId(),subject.value(),certType, AppPrefs.getInstance().getCertTypeCode() + "");

                break;
            case R.id.fl_subject2_chose:
                EventTracker.onEvent(this,"708_exam_plan_list","选择科目");
                if(subject == SubjectType.Subject_2&&choseSubjectLl.getVisibility()==View.VISIBLE){
                    choseSubjectLl.setVisibility(View.GONE);
                    return;
                }
                subject = SubjectType.Subject_2;
                choseSubjectLl.setVisibility(View.GONE);

                subject1Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject2Tv.setTextColor(getResources().getColor(R.color.app_blue));
                subject3Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject4Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subjectTitleTv.setText("考场信息 科目二");
                filterView.resetArrows();
                filterView.resetTexts();

                examAreaView.reset();
                ExamCalendarChildView.clearSelectedStart();
                ExamCalendarChildView.clearSelectedEnd();
                presenter.loadExamInfo(JKApplication.instance().getCityInfo().getCityId(),subject.value(),certType, AppPrefs.getInstance().getCertTypeCode() + "");
                break;
            case R.id.fl_subject3_chose:
                EventTracker.onEvent(this,"708_exam_plan_list","选择科目");
                if(subject == SubjectType.Subject_3&&choseSubjectLl.getVisibility()==View.VISIBLE){
                    choseSubjectLl.setVisibility(View.GONE);
                    return;
                }
                subject = SubjectType.Subject_3;
                choseSubjectLl.setVisibility(View.GONE);

                subject1Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject2Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject3Tv.setTextColor(getResources().getColor(R.color.app_blue));
                subject4Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subjectTitleTv.setText("考场信息 科目三");
                filterView.resetArrows();
                filterView.resetTexts();
                examAreaView.reset();

                ExamCalendarChildView.clearSelectedStart();
                ExamCalendarChildView.clearSelectedEnd();
                presenter.loadExamInfo(JKApplication.instance().getCityInfo().getCityId(),subject.value(),certType, AppPrefs.getInstance().getCertTypeCode() + "");
                break;
            // Subject four is chosen through its TextView id rather than a FrameLayout like the
            // other three.
            case R.id.tv_subject4_chose:
                EventTracker.onEvent(this,"708_exam_plan_list","选择科目");
                if(subject == SubjectType.Subject_4&&choseSubjectLl.getVisibility()==View.VISIBLE){
                    choseSubjectLl.setVisibility(View.GONE);
                    return;
                }
                subject = SubjectType.Subject_4;

                choseSubjectLl.setVisibility(View.GONE);

                subject1Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject2Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject3Tv.setTextColor(getResources().getColor(R.color.font_dark_title));
                subject4Tv.setTextColor(getResources().getColor(R.color.app_blue));
                subjectTitleTv.setText("考场信息 科目四");
                filterView.resetArrows();
                filterView.resetTexts();

                examAreaView.reset();
                ExamCalendarChildView.clearSelectedStart();
                ExamCalendarChildView.clearSelectedEnd();
                presenter.loadExamInfo(JKApplication.instance().getCityInfo().getCityId(),subject.value(),certType, AppPrefs.getInstance().getCertTypeCode() + "");
                break;
            case R.id.view_filter_agent:
                filterView.clickFilter();

                break;
            case R.id.view_area_agent:
                filterView.clickArea();
                break;

            // Opening the time panel restores the saved calendar selection first, while opening
            // the type panel clears it.
            case R.id.view_time_agent:
                ExamCalendarChildView.restoreSelected();
                filterView.clickTime();

                break;
            case R.id.view_type_agent:
                ExamCalendarChildView.clearSelectedStart();
                ExamCalendarChildView.clearSelectedEnd();
                filterView.clickType();

                break;
            // The chooser layout itself closes on a tap, so a tap on its empty area hides it.
            case R.id.ll_subject_chose:
                choseSubjectLl.setVisibility(View.GONE);
                break;
            // The header toggles the chooser: it closes only when the title matches the selected
            // subject and the chooser is open; otherwise it opens. Either way the filter panel is
            // hidden and the tab arrows reset, so opening the chooser also closes the panel.
            case R.id.ll_exam_plan_chose_subject:
                if((("考场信息 科目一".equals(subjectTitleTv.getText()))&&(subject == SubjectType.Subject_1)&&(choseSubjectLl.getVisibility()==View.VISIBLE))
                        ||("考场信息 科目二".equals(subjectTitleTv.getText()))&&(subject == SubjectType.Subject_2)&&(choseSubjectLl.getVisibility()==View.VISIBLE)
                        ||("考场信息 科目三".equals(subjectTitleTv.getText()))&&(subject == SubjectType.Subject_3)&&(choseSubjectLl.getVisibility()==View.VISIBLE)
                        ||("考场信息 科目四".equals(subjectTitleTv.getText()))&&(subject == SubjectType.Subject_4)&&(choseSubjectLl.getVisibility()==View.VISIBLE)
                        ){
                    choseSubjectLl.setVisibility(View.GONE);
                }else {
                    choseSubjectLl.setVisibility(View.VISIBLE);

                }
                examAreaView.setVisibility(View.GONE);
                filterView.resetArrows();
                break;
        }



    }

    /**
     * An inner rather than static class, so the click handler reads the activity's certType,
     * subject and filter range at tap time, not at bind time.
     */
    public class ExamItemCell extends com.lanlevio.delegate.items.ItemDelegate<ExamSiteModel> {

        public ExamItemCell() {
            super(R.layout.cell_exam_plan_layout);
        }

        @Override
        protected void bindItem(ViewHolder holder, int position, int positionAtTotal, final ExamSiteModel site) {
            // Shows the site name, then yyrs and ksrs joined with a slash (12 and 50 show as
            // 12/50), then the address. The location icon goes INVISIBLE, keeping its space, when
            // lxdz is empty.
            holder.setText(R.id.cell_tv_exam_name, site.ksdd)
                    .setText(R.id.cell_tv_exam_num, site.yyrs + "/" + site.ksrs)
                    .setText(R.id.cell_tv_exam_address, site.lxdz)
                    .setVisibility(R.id.cell_img_location_icon, TextUtils.isEmpty(site.lxdz) ? View.INVISIBLE : View.VISIBLE)
                    .itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens AppointExamActivity for this site's ksdddh with the current type,
                    // subject and filter range.
                    AppointExamActivity.enter((Activity) context, certType, subject.value(), filterStartDate, filterEndDate ,site.ksdddh);


                }
            });

        }
    }

    /**
     * Footer row with its own layout; it needs nothing from the activity, so it is static.
     */
    public static class BottomCell extends com.lanlevio.delegate.items.LayoutItem {
        public BottomCell() {
            super(R.layout.cell_exam_plan_bottom_layout, 1);
        }


    }

    /**
     * Shown at position 0 when a result is empty; convert also calls setNeedDetach(false) on its
     * gif view.
     */
    public static class NoDataCell extends com.lanlevio.delegate.items.LayoutItem {
        public NoDataCell() {
            super(R.layout.cell_exam_plan_no_data_layout, 1);
        }

        @Override
        public void convert(ViewHolder holder, int position, int positionAtTotal) {
            super.convert(holder, position, positionAtTotal);
            ((StateGifView) holder.getView(R.id.state_gif)).setNeedDetach(false);

        }
    }


}
