/*
 * Shows the exam plan table for one exam site. enter passes the certificate type, course, date
 * range and site code as extras, and onCreate sends one request for the plan list. The Retrofit
 * callback fills the site header through fillPlaceInfo and lays out the plans for each date as a
 * grid through rebuildPlanTable. examDateList, dateLabels, maxPlanCount, dateCount and
 * totalPlanCount are shared between those steps and are recomputed on each rebuild. placeInfo is
 * built from the first response that carries a site and is used when the map row is tapped. The
 * share menu item turns a screenshot of mainLayout into an image share.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.DateAndPlanListModel;
import cn.branonex.drivingtest.model.ExamPlanModel;
import cn.branonex.drivingtest.model.PlaceInfoModel;
import cn.branonex.drivingtest.model.PlanListItemModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.apply.MapActivity;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.FormView;
import cn.branonex.drivingtest.widget.StateGifView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预约考试-计划列表
 *
 */
public class AppointExamActivity extends BaseActionBarActivity implements
        ISimpleDialogListener, View.OnClickListener {

    /**
     * Intent extra keys. enter writes them and onCreate reads them back, so both sides must use
     * these same constants.
     */
    private static final String EXTRA_CERT_TYPE = "extra_certType";
    private static final String EXTRA_COURSE = "extra_course";
    private static final String EXTRA_START_DATE = "extra_start_date";
    private static final String EXTRA_END_DATE = "extra_end_date";
    private static final String EXTRA_KSDDDH = "extra_ksdddh";

    private String certType;
    private int course;
    private String ksdddh;
    private String startDate, endDate;

    StateGifView couponStateGif;

    private RelativeLayout enterMapLayout;
    private ImageView ivArrow;
    private ScrollView scrollView;
    private LinearLayout mainLayout;
    private TextView tvSubject, tvSchool, tvAddress, tvStartDate, tvZhi, tvEndDate;
    private FormView formView;
    private LoadingDataTipsView loadingTipView;

    /**
     * Per-date plan lists from the latest response. rebuildPlanTable pads each plan_list in place
     * up to maxPlanCount.
     */
    private List<DateAndPlanListModel> examDateList = new ArrayList<DateAndPlanListModel>();
    /**
     * Number of date columns. It is only updated when examDateList is non-empty.
     */
    private int dateCount = 0;
    private List<String> dateLabels = new ArrayList<String>();
    /**
     * Length of the longest plan_list, which becomes the number of table rows.
     */
    private int maxPlanCount = 0;
    /**
     * Number of data cells, maxPlanCount times dateCount. For example, 3 dates with at most 2
     * plans give 6 cells.
     */
    private int totalPlanCount = 0;

    /**
     * endDate may be null or empty; onCreate then treats the range as the single startDate.
     * getSubjectText only gives distinct labels for course values 1 to 4.
     */
    public static void enter(Activity context, String certType, int course, String startDate, String endDate, String ksdddh) {
        Intent intent = new Intent(context, AppointExamActivity.class);
        intent.putExtra(EXTRA_CERT_TYPE, certType);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_START_DATE, startDate);
        intent.putExtra(EXTRA_END_DATE, endDate);
        intent.putExtra(EXTRA_KSDDDH, ksdddh);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_appointexam);
        setSupportActionBar(((Toolbar) findViewById(R.id.abs_toolbar)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("考场详情");

        certType = getIntent().getStringExtra(EXTRA_CERT_TYPE);
        // A missing course defaults to 0, which getSubjectText shows as 科目一.
        course = getIntent().getIntExtra(EXTRA_COURSE, 0);
        startDate = getIntent().getStringExtra(EXTRA_START_DATE);
        endDate = getIntent().getStringExtra(EXTRA_END_DATE);
        // An empty end date collapses the range to one day. updateDateLabels then keeps tvZhi and
        // tvEndDate hidden, and the request sends end_date equal to start_date.
        if (TextUtils.isEmpty(endDate)) {
            endDate = startDate;
        }
        ksdddh = getIntent().getStringExtra(EXTRA_KSDDDH);

        couponStateGif = findViewById(R.id.coupon_state_gif);
        enterMapLayout = findViewById(R.id.enterMap);
        loadingTipView = findViewById(R.id.tipView);
        enterMapLayout.setOnClickListener(this);
        ivArrow = findViewById(R.id.ivArrow);
        scrollView = findViewById(R.id.scrollView);
        mainLayout = findViewById(R.id.mainLayout);
        tvSubject = findViewById(R.id.tv_subject);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvZhi = findViewById(R.id.tvZhi);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvSchool = findViewById(R.id.tv_school);
        tvAddress = findViewById(R.id.tv_address);
        formView = findViewById(R.id.formView);

        // The header is filled from the extras before the request so it is not blank while
        // loading. fillPlaceInfo sets it again when the response arrives.
        if (tvSubject != null) {
            tvSubject.setText(getSubjectText());
        }
        updateDateLabels();
        // The table and site info only appear once this request's callback runs.
        getExamPlanList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appoint_exam, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the site row is always tracked, but it only opens the map after a response has
        // supplied placeInfo.
        if (id == R.id.enterMap) {
            EventTracker.onEvent(JKApplication.instance(),"708_exam_plan_detail", "查看考场地址");
            if (placeInfo != null) {
                MapActivity.enter(this, placeInfo);
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Shows the site name and address from the response. ivArrow is visible only when both
     * coordinates are positive and the address is non-empty; otherwise it is hidden.
     */
    private void fillPlaceInfo(PlaceInfoModel placeInfo) {
        if (tvSubject != null) {
            tvSubject.setText(getSubjectText());
        }
        updateDateLabels();
        if (tvSchool != null) {
            tvSchool.setText(placeInfo.kcmc);
        }
        if (placeInfo.lat > 0 && placeInfo.lng > 0) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        if (tvAddress != null) {
            if (!TextUtils.isEmpty(placeInfo.lxdz)) {
                tvAddress.setText(placeInfo.lxdz);
                tvAddress.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
                ivArrow.setVisibility(View.GONE);
            }
        }
        // placeInfo is built from the first site received and is not replaced by later responses,
        // so the map keeps those first coordinates.
        if (this.placeInfo == null) {
            this.placeInfo = new FieldInfo();
            this.placeInfo.setLat(placeInfo.lat);
            this.placeInfo.setLng(placeInfo.lng);
            this.placeInfo.setName(placeInfo.kcmc);
            this.placeInfo.setAddress(placeInfo.lxdz);
        }
    }

    /**
     * Rows are plan slots and columns are dates. FormView receives the row headers plus one list
     * that holds the column headers followed by the cells in row order.
     */
    private void rebuildPlanTable() {
        dateLabels.clear();
        maxPlanCount = 0;
        // On an empty list dateCount keeps its old value, but maxPlanCount stays 0. totalPlanCount
        // is therefore 0, and the cell loop never computes i % dateCount.
        if (examDateList != null && examDateList.size() > 0) {
            dateCount = examDateList.size();
            for (int i = 0; i < examDateList.size(); i++) {
                List<PlanListItemModel> planList = examDateList.get(i).plan_list;
                if (planList != null && planList.size() > maxPlanCount) {
                    maxPlanCount = planList.size();
                }
            }
            for (int i = 0; i < examDateList.size(); i++) {
                String date = examDateList.get(i).ksrq;
                int dateTime = examDateList.get(i).date_time;
                List<PlanListItemModel> planList = examDateList.get(i).plan_list;
                // Shorter lists are padded with new items so that get(planIndex) below stays in
                // range for every date. This modifies the response's own lists.
                if (planList != null && planList.size() < maxPlanCount) {
                    for (int j = planList.size(); j < maxPlanCount; j++) {
                        planList.add(new PlanListItemModel());
                    }
                }
                Date parsed = null;
                try {
                    // Reformats ksrq from yyyy-MM-dd into a month-and-day label. On a parse error
                    // the raw ksrq is kept.
                    parsed = DateUtils3.parse(date, "yyyy-MM-dd");
                    date = DateUtils3.format(parsed, "MM月dd号");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // date_time is in seconds and is scaled to milliseconds here. Today's column
                    // gets 今天 on its first line instead of the weekday.
                    if (DateUtils3.isToday(dateTime * 1000L)) {
                        date = "今天\n" + date;
                    } else {
                        // If parsing failed above, parsed is null, so this throws into the catch. The
                        // label then keeps the unformatted ksrq with no weekday line.
                        date = DateUtils3.getWeekDay(parsed.getTime()) + "\n" + date;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dateLabels.add(date);
            }
        }
        totalPlanCount = maxPlanCount * dateCount;
        // 行标题
        List<FormView.FormRow> rowLabels = new ArrayList<FormView.FormRow>();
        if (maxPlanCount > 0) {
            FormView.FormRow rl;
            for (int i = 1; i <= maxPlanCount; i++) {
                rl = new FormView.FormRow();
                rl.isRowHeader = true;
                // Row headers are the 1-based slot numbers, written as Chinese numerals.
                rl.text = StringUtils.toChineseNumber(i);
                rowLabels.add(rl);
            }
        }
        // 列标题
        List<FormView.FormRow> colLabels = new ArrayList<FormView.FormRow>();
        if (dateLabels != null && dateLabels.size() > 0) {
            for (String date : dateLabels) {
                FormView.FormRow cl = new FormView.FormRow();
                cl.isHeader = true;
                cl.span = 1;
                cl.text = date;
                colLabels.add(cl);
            }
        }
        // 表格数据
        for (int i = 0; i < totalPlanCount; i++) {
            // Cells run across the dates first. With 3 dates, i = 4 gives dateIndex 1 and
            // planIndex 1, which is the second slot of the second date.
            int dateIndex = i % dateCount;
            int planIndex = i / dateCount;
            List<PlanListItemModel> cellPlans = examDateList.get(dateIndex).plan_list;
            PlanListItemModel data = cellPlans != null
                    ? cellPlans.get(planIndex) : new PlanListItemModel();
            FormView.FormRow cd = new FormView.FormRow();
            cd.isHeader = false;
            cd.span = 1;
            // A cell shows yyrs/ksrs only when both are non-empty; any other item shows 暂无.
            if (!TextUtils.isEmpty(data.yyrs) && !TextUtils.isEmpty(data.ksrs)) {

                cd.text = data.yyrs + "/" + data.ksrs;
            } else {
                cd.text = "暂无";
            }
            // 添加到表格
            colLabels.add(cd);
        }
        if (formView != null) {
            // dateCount tells FormView how many columns each row holds after the headers.
            formView.setData(rowLabels, colLabels, dateCount);
        }

        if (scrollView != null) {
            // Scrolls back to the top 300 ms after the table data is set.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            }, 300);
        }
    }

    /**
     * Maps course values 1 to 4 to subject labels. Any other value falls back to 科目一.
     */
    private String getSubjectText() {
        String courseType = "科目一";
        switch (course) {
            case FIRST_COURSE:
                courseType = "科目一";
                break;
            case 2:
                courseType = "科目二";
                break;
            case 3:
                courseType = "科目三";
                break;
            case 4:
                courseType = "科目四";
                break;
        }
        return courseType;
    }

    /**
     * Shows startDate, and shows tvZhi and tvEndDate only when both dates are set and differ;
     * otherwise those two stay hidden.
     */
    private void updateDateLabels() {
        if (tvStartDate != null) {
            tvStartDate.setText(startDate);
        }
        if (tvZhi != null) {
            tvZhi.setVisibility(View.GONE);
        }
        if (tvEndDate != null) {
            tvEndDate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(startDate) && !endDate.equals(startDate)) {
            if (tvZhi != null) {
                tvZhi.setVisibility(View.VISIBLE);
            }
            if (tvEndDate != null) {
                tvEndDate.setText(endDate);
                tvEndDate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the request from the extras and the app's current city. Optional fields are sent only
     * when non-empty, and city_id is an empty string when no city is set. Retrofit on Android
     * delivers the callback on the main thread, so the callback updates views directly.
     */
    public void getExamPlanList() {
        if (loadingTipView != null)
            loadingTipView.showLoading();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        CityInfo city = JKApplication.instance().getCityInfo();
        hashMap.put("city_id", city != null ? city.getCityId() : "");
        hashMap.put("course", course);
        hashMap.put("cert_type", certType);
        if (!TextUtils.isEmpty(startDate)) {
            hashMap.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            hashMap.put("end_date", endDate);
        }
        if (!TextUtils.isEmpty(ksdddh)) {
            hashMap.put("ksdddh", ksdddh);
        }
        ApiClient.getInstance()
                .getExamPlanList(hashMap)
                .enqueue(
                        new Callback<ApiResponse<ExamPlanModel>>() {
                            @Override
                            public void onResponse(
                                    Call<ApiResponse<ExamPlanModel>> call,
                                    Response<ApiResponse<ExamPlanModel>> response) {
                                if (loadingTipView != null)
                                    loadingTipView.hide();
                                // A missing body or missing data shows couponStateGif and hides
                                // the table.
                                if (response == null || response.body() == null
                                        || response.body().getData() == null) {
                                    couponStateGif.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    return;
                                }
                                // Site info is applied even when the plan list turns out to be
                                // empty.
                                if (response.body().getData().place_info != null) {
                                    fillPlaceInfo(response.body().getData().place_info);
                                }
                                if (response.body().getData().list != null
                                        && response.body().getData().list.size() > 0) {
                                    couponStateGif.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                    // Clearing first means a repeated call replaces the dates
                                    // instead of appending to them.
                                    examDateList.clear();
                                    examDateList.addAll(response.body().getData().list);
                                    rebuildPlanTable();
                                } else {
                                    couponStateGif.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                }

                            }


                            @Override
                            public void onFailure(Call<ApiResponse<ExamPlanModel>> call, Throwable t) {
                                // On failure only the toast and the tip view change;
                                // couponStateGif and scrollView keep their current visibility.
                                ToastUtils2.show(AppointExamActivity.this.getString(R.string.network_error));
                                if (loadingTipView != null)
                                    loadingTipView.showNetError();
                            }
                        });
    }

    /**
     * Set once by fillPlaceInfo, and null until a response with place_info arrives.
     */
    private FieldInfo placeInfo;

    protected ShareHelper2 shareDialog;

    /**
     * The screenshot is taken in onPreExecute on the main thread, the file is written in
     * doInBackground, and the share sheet opens in onPostExecute. If the save returns an empty
     * path, 分享失败 is shown instead.
     */
    public void share() {
        if (shareDialog == null) {
            shareDialog = new ShareHelper2(this);
        }
        new AsyncTask<String, String, ShareContent>() {
            Bitmap screenshot;

            @Override
            protected void onPreExecute() {
                ToastUtils2.show(getString(R.string.get_ready_to_share));
                screenshot = BitmapUtils.captureView(mainLayout);

            }

            @Override
            protected ShareContent doInBackground(String... params) {
                String shareFile = BitmapUtils.saveBitmap(AppointExamActivity.this,
                        screenshot, 3);
                if (TextUtils.isEmpty(shareFile)) {
                    return null;
                }
                return ShareUtils.createImageShare(shareFile, null);
            }

            @Override
            protected void onPostExecute(ShareContent content) {
                if (content != null) {
                    if (shareDialog == null) {
                        shareDialog = new ShareHelper2(AppointExamActivity.this);
                    }

                    shareDialog.show(null, null, null, null, content, null, new ShareItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, ShareChannel shareItem) {
                            EventTracker.onEvent(JKApplication.instance(),"708_exam_plan_detail", "分享考场详情页");
                            // Only records which channel was tapped; the false result is handed
                            // back to ShareHelper2.
                            return false;
                        }
                    });
                } else {
                    ToastUtils2.show("分享失败");
                }
            }
        }.execute();
    }

    /**
     * The course value matched by the first case in getSubjectText.
     */
    private static final int FIRST_COURSE = 1;

}
