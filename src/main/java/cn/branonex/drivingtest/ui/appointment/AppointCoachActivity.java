/*
 * Shows one coach's profile, a grid of teaching time slots by day, and recent comments, and lets
 * the learner pick open slots and book them. onCreate reads the coach and course type from the
 * intent, fills the header from that parcelled coach, attaches an empty CoachPlanAdapter, and
 * queues detail and rule requests whose callbacks deliver the results. setupPlanTime sizes the
 * grid from timeSlotCount, and the adapter uses the same count to map each position to a day and a
 * slot. The adapter's selectedItems list is the shared selection: updateSubmitState enables submit
 * from it, and submitAppointment sends its plan IDs in one request.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.appointment.AppointRule;
import cn.branonex.drivingtest.model.appointment.Coach;
import cn.branonex.drivingtest.model.appointment.TeachPlan;
import cn.branonex.drivingtest.model.appointment.TeachPlanItem;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.logic.CommentItemView;

import com.android.volley.extend.CachePolicy;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约教练界面
 */
public class AppointCoachActivity extends BaseActivity {

    /**
     * Intent keys written by start and read back in onCreate.
     */
    private static final String EXTRA_COACH = "extra_coach";
    private static final String EXTRA_COURSE = "extra_course";
    /**
     * Request code given to the rule dialog so its button result can be told apart from other
     * dialogs.
     */
    private static final int REQUEST_CODE_TIPS = 23;
    @Bind(R.id.coach_item_avatar)
    ImageView coachAvatar;
    @Bind(R.id.coach_item_name)
    TextView coachName;
    @Bind(R.id.coach_item_cert)
    TextView coachCert;
    @Bind(R.id.coach_item_rating)
    RatingBar coachRatingBar;
    @Bind(R.id.coach_item_comments_count)
    TextView coachComments;
    @Bind(R.id.coach_item_desc)
    TextView coachDesc;
    @Bind(R.id.coach_item_left)
    TextView coachLeft;
    @Bind(R.id.coach_item_used)
    View used;
    @Bind(R.id.appoint_coach_time)
    LinearLayout planTime;
    @Bind(R.id.appoint_coach_grid)
    RecyclerView mRecyclerView;

    @Bind(R.id.appoint_coach_comments)
    View comments;
    @Bind(R.id.appoint_coach_comments_list)
    LinearLayout commentList;
    @Bind(R.id.appoint_coach_comment_more)
    View commentMore;
    @Bind(R.id.apply_comment_item_other_num)
    TextView commentMoreText;

    @Bind(R.id.appoint_coach_info)
    TextView appointInfo;
    @Bind(R.id.appoint_coach_submit)
    TextView submit;

    @Bind(R.id.content_view)
    View contentView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView loadingDataTipsView;

    Coach coach;
    int courseType;
    /**
     * Height of the slot area in each day column. Each column holds timeSlotCount + 1 cells, with
     * the extra cell for the date header. It starts at 0, so getItemCount yields one cell per day
     * until setupPlanTime sets the count.
     */
    int timeSlotCount;
    /**
     * Kept as a field so updateSubmitState and submitAppointment can read its selection.
     */
    CoachPlanAdapter planAdapter;
    /**
     * showRuleTips does nothing while this is null.
     */
    AppointRule appointRule;

    /**
     * The coach is read back in onCreate with getParcelableExtra. If the course extra is absent,
     * courseType falls back to 2.
     */
    public static void start(Context context, Coach coach, int courseType) {
        Intent intent = new Intent(context, AppointCoachActivity.class);
        intent.putExtra(EXTRA_COACH, coach);
        intent.putExtra(EXTRA_COURSE, courseType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_coach);
        // Binding has to follow setContentView because it looks views up in the inflated layout,
        // and it has to come before showCoachInfo uses those fields.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("预约教练");
        coach = getIntent().getParcelableExtra(EXTRA_COACH);
        courseType = getIntent().getIntExtra(EXTRA_COURSE, 2);
        // The header is drawn at once from the intent's coach copy, before any network detail
        // arrives.
        showCoachInfo();

        planAdapter = new CoachPlanAdapter();
        mRecyclerView.setAdapter(planAdapter);

        // Both requests prefer the network and fall back to cache. loadCoachDetail calls
        // coach.getCoachId(), so the activity needs a non-null coach extra.
        loadCoachDetail();
        loadAppointmentRule();
        // Nothing is selected yet, so submit starts disabled.
        updateSubmitState();
    }

    /**
     * A null coach leaves every header view unchanged.
     */
    void showCoachInfo() {
        if (coach != null) {
            ImageLoader2.display(ImageUrlBuilder.buildUrl(4, coach.getAvatar()),
                    coachAvatar, true, true, null);
            if (StringUtils.isNotEmpty(coach.getCertTypeCode())) {
                coachCert.setText(coach.getCertTypeCode());
            } else {
                coachCert.setText(null);
            }
            coachName.setText(coach.getName());
            coachRatingBar.setRating(coach.getStars());
            coachComments.setText(coach.getComments() + "评价");

            // Optional parts are appended only when present. For example, age "30", teach age "5"
            // and 120 students give "30岁  5年教龄  120学员", while a zero student total drops the last
            // part.
            String desc = "";
            if (StringUtils.isNotEmpty(coach.getAge())) {
                desc = coach.getAge() + "岁  ";
            }
            if (StringUtils.isNotEmpty(coach.getTeachAge())) {
                desc += coach.getTeachAge() + "年教龄  ";
            }
            if (coach.getStudentTotal() > 0) {
                desc += coach.getStudentTotal() + "学员";
            }
            coachDesc.setText(desc);
            coachLeft.setText(coach.getCarNumber());
            // The used marker appears only when getIsAppointment is positive.
            used.setVisibility(coach.getIsAppointment() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing unless the coach has a non-empty teach plan list.
     */
    void setupPlanTime() {
        if (coach != null && coach.getTeachPlan() != null && coach.getTeachPlan().size() > 0) {
            // 判断时间格式是否统一
            if (coach.getTimeChanged() > 0) {
                // In this mode days may use different slot times. The shared time column is
                // hidden, each cell shows its own times through bindTimeText, and timeSlotCount
                // becomes the longest day's slot count. For example, days with 3, 5 and 4 slots
                // give 5. Math.max also compares against the current timeSlotCount, so a larger
                // earlier value is kept.
                planTime.setVisibility(View.GONE);
                // 先遍历获取当前教练的时间段的个数
                for (int i = 0; i < coach.getTeachPlan().size(); i++) {
                    TeachPlan plan = coach.getTeachPlan().get(i);
                    if (plan != null && plan.getPlanList() != null) {
                        timeSlotCount = Math.max(plan.getPlanList().size(), timeSlotCount);
                    }
                }
            } else {
                // All days share one schedule, so the first day's slots supply the row labels. One
                // inflated cell per slot is added to planTime, showing start and end as HH:mm, and
                // timeSlotCount becomes that list's size.
                planTime.setVisibility(View.VISIBLE);
                ArrayList<TeachPlanItem> planList = coach.getTeachPlan().get(0).getPlanList();
                if (planList != null) {
                    for (int i = 0; i < planList.size(); i++) {
                        View view = getLayoutInflater().inflate(R.layout.layout_appoint_time_cell, null);
                        TextView timeText = view.findViewById(R.id.appoint_coach_time_text);
                        TeachPlanItem item = planList.get(i);
                        timeText.setText(DateUtils.format(item.getStartTime(), "HH:mm") + "-" +
                                DateUtils.format(item.getEndTime(), "HH:mm"));
                        planTime.addView(view);
                    }
                    timeSlotCount = planList.size();
                }
            }
            // +1是因为最开头有一项是星期
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(timeSlotCount + 1, StaggeredGridLayoutManager.HORIZONTAL));
            // The layout is horizontal, so the spans are rows: each column is one day with a
            // header cell and then timeSlotCount slot cells. For example, 4 slots give 5 rows. A
            // full refresh is needed because getItemCount depends on timeSlotCount.
            planAdapter.notifyDataSetChanged();
        }
    }

    void showComments() {
        if (coach != null && coach.getCommentList() != null && coach.getCommentList().size() > 0) {
            // The rows are cleared first so calling this again does not duplicate comments.
            commentList.removeAllViews();
            for (int i = 0; i < coach.getCommentList().size(); i++) {
                CommentItemView commentView = new CommentItemView(this);
                commentView.setComment(coach.getCommentList().get(i));
                commentList.addView(commentView);
            }
            // The "more" link appears only when fewer comments were loaded than the coach's total.
            // For example, 3 loaded out of 25 shows "查看全部25条评价".
            if (coach.getCommentList().size() < coach.getComments()) {
                commentMore.setVisibility(View.VISIBLE);
                commentMoreText.setText(String.format("查看全部%s条评价", coach.getComments()));
                commentMore.setOnClickListener(new CommentMoreClickListener(this));
            } else {
                commentMore.setVisibility(View.GONE);
            }
            comments.setVisibility(View.VISIBLE);
        } else {
            comments.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after the superclass teardown nulls the view fields.
        ButterKnife.unbind(this);
    }

    void loadCoachDetail() {
        // Each request tag is the screen's request tag plus a suffix, which keeps the detail, rule
        // and booking requests distinguishable.
        CoachApi.addRequest(CoachApi.getCoachDetail(courseType, coach.getCoachId(),
                CachePolicy.NETWORK_ELSE_CACHE, new CoachDetailCallback(this)), getRequestTag() + " coach detail");
    }

    void loadAppointmentRule() {
        CoachApi.addRequest(CoachApi.getAppointRule(courseType,
                CachePolicy.NETWORK_ELSE_CACHE, new RuleCallback(this)), getRequestTag() + " appointmentRule");
    }

    void showRuleTips() {
        if (appointRule == null) {
            return;
        }

        // The preference flag limits the dialog to the period before the flag is set.
        if (AppPrefs.getPrefs().getBoolean("PREFS_APPOINT_TIPS_SHOWED", false)) {
            // 已经显示过不再显示
            return;
        }

        String msg;
        // With no server message, a two-line text is built from the daily and weekly hour limits.
        // For example, 2 and 6 fill the two %s placeholders.
        if (TextUtils.isEmpty(appointRule.getRuleMsg())) {
            msg = String.format("1、每人每天可约%s个学时\n2、每人每周可约%s个学时",
                    appointRule.getDayMaxHours(),
                    appointRule.getWeekMaxHours());
        } else {
            msg = appointRule.getRuleMsg();
        }

        SimpleDialogFragment
                .createBuilder(this, getSupportFragmentManager())
                .setMessage(msg)
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText(R.string.i_got_it)
                .setRequestCode(REQUEST_CODE_TIPS)
                .show();

        // The flag is set right after the dialog is shown, so later calls return before building
        // it.
        AppPrefs.getPrefs().putBoolean("PREFS_APPOINT_TIPS_SHOWED", true);
    }

    void updateSubmitState() {
        // Submit is enabled only while at least one slot is selected.
        if (planAdapter != null && planAdapter.selectedItems.size() > 0) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    @OnClick(R.id.appoint_coach_submit)
    void submitAppointment() {
        // If the click arrives with an empty selection, a toast asks the user to pick a slot and
        // no request is sent.
        if (planAdapter.selectedItems.size() == 0) {
            ToastUtils.show("请选择预约时段");
            return;
        }
        String planIds = "";

        // Plan IDs are joined with commas, and the separator is skipped after the last one. For
        // example, selected IDs 12, 15 and 18 give "12,15,18".
        for (int i = 0; i < planAdapter.selectedItems.size(); i++) {
            planIds += planAdapter.selectedItems.get(i).getPlanId();
            if (i != planAdapter.selectedItems.size() - 1) {
                planIds += ",";
            }
        }

        // Tells the booking callback whether more than one slot was submitted.
        boolean isMulti = planAdapter.selectedItems.size() > 1;
        CoachApi.addRequest(CoachApi.setTraining(coach.getCoachId(), planIds, courseType,
                        new SetTrainingCallback(this, isMulti)),
                getRequestTag() + " setTraining");
        // The loading dialog is shown after the request has been queued.
        showLoadingDialog();
    }

    @OnClick(R.id.appoint_coach_rule)
    void viewRules() {
        WebActivity.enter(this, getString(R.string.url_appointment_rules), false);
    }

    /**
     * Uses a single cell type. Each position is turned into a day column and a row within it by
     * bindItem.
     */
    class CoachPlanAdapter extends RecyclerView.Adapter {
        /**
         * Holds the chosen slots. A cell's highlight comes from contains, so matching follows
         * TeachPlanItem equality.
         */
        public List<TeachPlanItem> selectedItems = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((TimeViewHolder) holder, position);
        }

        public TimeViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new TimeViewHolder(LayoutInflater.from(
                    AppointCoachActivity.this).inflate(R.layout.layout_appoint_grid_item, parent, false));
        }

        public void bindItem(TimeViewHolder holder, int position) {
            // With timeSlotCount 3 the stride is 4: position 9 gives day 2, row 1, which is slot 0
            // of the third day after the decrement below. Position 8 is that day's date header.
            int gd = position / (timeSlotCount + 1);
            int gi = position % (timeSlotCount + 1);
            final TeachPlan plan = coach.getTeachPlan().get(gd);
            // Holders are recycled, so any earlier selection and click listener are cleared before
            // this cell is bound.
            holder.itemText.setSelected(false);
            holder.itemCell.setOnClickListener(null);
            if (gi == 0) {
                // 星期项
                String time = DateUtils.formatDate(plan.getDateTime()) + "\n" +
                        DateUtils.format(plan.getDateTime(), "MM月dd日");
                holder.itemText.setText(time);
                holder.itemText.setVisibility(View.VISIBLE);
                holder.itemCell.setEnabled(true);
                holder.itemTime.setVisibility(View.GONE);
                holder.itemCell.setSelected(false);
            } else {
                // Shifts past the header row so gi indexes the day's slot list.
                gi--;
                if (gi < timeSlotCount) {
                    // A day with fewer slots than timeSlotCount gets blank, disabled cells at the
                    // bottom of its column.
                    if (plan.getPlanList() != null && gi < plan.getPlanList().size()) {
                        // 可以绑定显示
                        final TeachPlanItem item = plan.getPlanList().get(gi);
                        bindTimeText(holder, item);
                        // A positive getIsAppointment takes precedence over the time and capacity
                        // checks and shows 已预约.
                        if (item.getIsAppointment() > 0) {
                            holder.itemCell.setSelected(false);
                            holder.itemCell.setEnabled(false);
                            holder.itemText.setText("已预约");
                            holder.itemText.setVisibility(View.VISIBLE);
                        } else if (item.getStartTime() >= (System.currentTimeMillis() / 1000)
                                && item.getActive() > 0) {
                            // 已经过期的就不能再预约了
                            if (item.getAttends() < item.getQuota()) {
                                holder.itemCell.setEnabled(true);
                                holder.itemText.setText(item.getAttends() + "/" + item.getQuota());
                                holder.itemText.setVisibility(View.VISIBLE);
                                // The highlight is restored from selectedItems, so scrolling and
                                // rebinding keep chosen cells marked.
                                holder.itemCell.setSelected(selectedItems.contains(item));
                                holder.itemCell.setOnClickListener(new PlanItemClickListener(CoachPlanAdapter.this, item, plan));
                            } else {
                                holder.itemText.setText("已约满");
                                holder.itemText.setVisibility(View.VISIBLE);
                                holder.itemCell.setEnabled(false);
                                holder.itemCell.setSelected(false);
                            }
                        } else {
                            holder.itemCell.setEnabled(false);
                            holder.itemText.setText("不可预约");
                            holder.itemText.setVisibility(View.VISIBLE);
                            holder.itemCell.setSelected(false);
                        }
                    } else {
                        holder.itemCell.setEnabled(false);
                        holder.itemText.setVisibility(View.GONE);
                        holder.itemTime.setVisibility(View.GONE);
                        holder.itemCell.setSelected(false);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Total cells are days × (timeSlotCount + 1). For example, 7 days with 3 slots give
            // 28. A missing coach or plan gives 0.
            return coach != null && coach.getTeachPlan() != null
                    ? coach.getTeachPlan().size() * (timeSlotCount + 1) : 0;
        }

        void bindTimeText(TimeViewHolder holder, TeachPlanItem item) {
            // Per-cell times are shown only in the mixed-schedule mode. Otherwise the planTime
            // column carries the shared times.
            if (coach.getTimeChanged() > 0) {
                holder.itemTime.setVisibility(View.VISIBLE);
                String text = DateUtils.format(item.getStartTime(), "HH:mm") + "-" +
                        DateUtils.format(item.getEndTime(), "HH:mm");
                holder.itemTime.setText(text);
            } else {
                holder.itemTime.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the text, time and cell views of one grid item so binding avoids repeated
         * lookups.
         */
        class TimeViewHolder extends RecyclerView.ViewHolder {

            TextView itemText;
            TextView itemTime;
            View itemCell;

            public TimeViewHolder(View itemView) {
                super(itemView);
                itemText = itemView.findViewById(R.id.appoint_grid_item_text);
                itemTime = itemView.findViewById(R.id.appoint_grid_item_time);
                itemCell = itemView.findViewById(R.id.appoint_grid_item);
            }
        }
    }

}
