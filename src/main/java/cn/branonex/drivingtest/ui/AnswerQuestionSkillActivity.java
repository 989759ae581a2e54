/*
 * Lists answer-skill categories in a three-column grid under a full-width header, and routes each
 * tap according to VIP, device-limit and reward-ad state. onCreate reads the course extra and
 * derives the subject and database value. It then starts the ad-status load, builds the grid and
 * asks SkillPresenter for the skills; loadingComplete fills the grid once the skills arrive. The
 * ad-status callback sets adEnabled. The click handler reads that flag for the first skill item,
 * together with a reward status keyed per subject from cateIdKey. That status is loaded again
 * after a VIP-loaded broadcast and on every onRestart.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.EncourageManager;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.SkillItem;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.ui.fragment.presenters.SkillPresenter;
import cn.branonex.drivingtest.ui.vip.MoreThanThreeDeviceActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.QuestionSkillDialog;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.dialog.AnswerQuestionSkillDialog;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bumptech.glide.Glide;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.ItemDelegate;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class AnswerQuestionSkillActivity extends BaseActionBarActivity {
    ItemDelegate<SkillItem> skillDelegate;
    RecyclerDelegateAdapter adapter;
    RecyclerView recyclerView;
    SkillPresenter presenter;
    LoadingDataTipsView loadingView;
    com.lanlevio.delegate.items.LayoutItem topDelegate;
    /**
     * Subject database value used when counting answered questions: course 1 maps to Subject_1 and
     * any other course maps to Subject_4.
     */
    int subjectDbValue;
    private int course;
    /**
     * The header spans all three columns and each skill cell takes one, so skills lay out three
     * per row under the header.
     */
    private final int spanCount = 3;
    private SubjectType subject = SubjectType.Subject_1;

    /**
     * Prefix joined with subject.value() to key the reward status in EncourageManager; for a
     * subject value of 1 the key is "final_cateId1".
     */
    private final String cateIdKey = "final_cateId";//技巧id

    /**
     * Registers the header before the skill delegate, which keeps the header at adapter position 0
     * for the span lookup. Must run before the presenter delivers data, because loadingComplete
     * uses skillDelegate and adapter.
     */
    private void setupRecycler() {

        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        // 顶部模块单独占一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 is the header, so it takes the full row of spanCount cells.
                if (position == 0) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        this.recyclerView.setLayoutManager(manager);
        adapter = new RecyclerDelegateAdapter(this);
        this.recyclerView.setAdapter(adapter);
        topDelegate = new com.lanlevio.delegate.items.LayoutItem(R.layout.cell_question_skill_top, 1);
        adapter.registerItem(topDelegate);
        // 技巧列表
        skillDelegate = new ItemDelegate<SkillItem>(R.layout.cell_question_skill_item) {
            @Override
            protected void bindItem(ViewHolder holder, final int position, int positionAtTotal,
                              final SkillItem item) {
                // Counts the answered questions among item.questionIdsStr in ANSWERSKILL mode for
                // this subject; it runs on every bind. For example, 4 answered out of 30 shows
                // "4/30".
                long count = JKApplication.instance().getDbAccessor().countAnsweredQuestions(PracticeMode.ANSWERSKILL.index(), subjectDbValue, item.questionIdsStr);
                holder.setText(R.id.tv_skill_name, item.title)
                        .setText(R.id.tv_ids_count, StringUtils.concat(count, "/", item.questionCount));
                // skipMemoryCache(true) keeps Glide from storing or reading this icon in its
                // memory cache.
                Glide.with(AnswerQuestionSkillActivity.this).load(item.icon).skipMemoryCache(true).into(holder.getImageView(R.id.icon_skill));
                //设备数限制

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The device limit is checked before VIP status, so a VIP over the limit
                        // is still sent to the device screen.
                        if (VipSubjectStageAgent.getInstance().isOverDeviceLimit(course)) {
                            MoreThanThreeDeviceActivity.enter(AnswerQuestionSkillActivity.this, course);
                            return;
                        }
                        EventTracker.onEvent(JKApplication.instance(), "670_vip_course", "答题技巧分类-" + item.title);
                        // An active VIP (VIP and not expired) opens any item directly; an item
                        // with empty questionIdsStr does nothing.
                        if (VipSubjectStageAgent.getInstance().isVip(course) && !VipSubjectStageAgent.getInstance().isVipExpired(course)) {
                            //vip没过期
                            if (!TextUtils.isEmpty(item.questionIdsStr)) {
                                VipAnswerSkillActivity.enter(AnswerQuestionSkillActivity.this, item.questionIdsStr, course, item.cateId);
                            }
                        } else {
                            // Non-VIP path: only the first skill item with ads enabled uses the
                            // reward flow. Other items go to buyVip, and the first item with ads
                            // off uses a free-entry allowance.
                            if (adEnabled && position == 0) {
                                //非vip首行，情况检查

                                int count = AppPrefs.getInstance().getString("vip_skill_count_by_ad_" + course, "").split(",").length;
                                String cateId = cateIdKey + subject.value();
                                int status = EncourageManager.Companion.getInstance().getStatus(cateId);
                                // Status 1, or status 4 with fewer than 10 entries, opens the free
                                // practice. Example: status 4 with count 12 skips this branch and
                                // the 2/3 branch, then reaches count >= 10 and shows the skill
                                // dialog with "12".
                                if (status == 1 || (status == 4 && count < 10)) {
                                    //以下情况直接跳到vip页面
                                    if (!TextUtils.isEmpty(item.questionIdsStr)) {
                                        VipAnswerSkillActivity.enterFree(AnswerQuestionSkillActivity.this, item.questionIdsStr, course, item.cateId, true, String.valueOf(status));
                                    } else {
                                        ToastUtils2.show("数据异常");
                                    }

                                } else if (status == 2 || status == 3) {
                                    // Status 2 or 3 shows the ad variant of the dialog, carrying
                                    // the question ids and the reward key.
                                    QuestionSkillDialog.newAdInstance(7, course, "", position, item.questionIdsStr, cateId, true).addToQueueShow(-1);
                                } else if (count >= 10) {
                                    AnswerQuestionSkillDialog skillDialog = new AnswerQuestionSkillDialog.Builder()
                                            .setCount(String.valueOf(count))
                                            .build();
                                    skillDialog.setOnOpenVipListener(() -> enterVipCourse());
                                    JkDialogManager.show(1, skillDialog);
                                } else if (VipSubjectStageAgent.getInstance().canUpgradeVip(course)) {
                                    QuestionSkillDialog.newInstance(5, course, "", position, true).addToQueueShow(-1);
                                } else {
                                    QuestionSkillDialog.newInstance(0, course, "", position, true).addToQueueShow(-1);
                                }
                            } else if (position != 0) {
                                //vip去购买
                                buyVip(position);
                            } else {
                                // The allowance defaults to 1 and keeps that value if the online
                                // config entry is missing or not an integer.
                                int max = 1;
                                try {
                                    String num = com.dratetia.support.config.OnlineConfig.getInstance().getString("720_skill_vip_max_count");
                                    max = Integer.parseInt(num);
                                } catch (Exception e) {

                                }
                                // An unset preference falls back to max, so with the default of 1
                                // the first item opens until the stored value reaches 0.
                                if (AppPrefs.getInstance().getInt("question_skill_num_2", max) > 0) {
                                    //进技巧
                                    if (!TextUtils.isEmpty(item.questionIdsStr)) {
                                        VipAnswerSkillActivity.enter(AnswerQuestionSkillActivity.this, item.questionIdsStr, course, item.cateId);
                                    } else {
                                        ToastUtils2.show("数据异常");
                                    }
                                } else {
                                    buyVip(position);
                                }
                            }
                        }
                    }

                    // Opens the VIP course page only when checkLogin passes, tagging the source
                    // with the subject's name.
                    private void enterVipCourse() {
                        if (LoginUtils.checkLogin(AnswerQuestionSkillActivity.this)) {
                            VipCourseActivity.enter(AnswerQuestionSkillActivity.this, subject.value(), subject.getUmengName() + "答题技巧");
                        }
                    }

                });
            }
        };
        adapter.registerItem(skillDelegate);

        adapter.notifyDataSetChanged();
    }

    /**
     * Starts true, so a tap on the first item before the ad status arrives goes down the reward
     * branch.
     */
    private boolean adEnabled = true;

    /**
     * Turns ads off when the result code is closed, failed or empty, or when the stored status for
     * this subject is 4; any other result turns them on.
     */
    private void onAdStatus(int i, HashMap linkedTreeMap, String s) {
        EncourageManager.Companion encourageType = EncourageManager.Companion;
        String cateId = cateIdKey + subject.value();
        int status = encourageType.getInstance().getStatus(cateId);
        if (i == encourageType.getStatusClosed()
                || i == encourageType.getStatusFailed()
                || i == encourageType.getStatusEmpty()
                || status == 4) {
            adEnabled = false;
        } else {
            adEnabled = true;
        }
    }

    /**
     * onCreate falls back to course 1 when this extra is missing.
     */
    public static void enter(Context context, int course) {
        Intent it = new Intent(context, AnswerQuestionSkillActivity.class);
        it.putExtra("course", course);
        context.startActivity(it);
    }

    /**
     * Creates the presenter on first use and reuses it after that.
     */
    private SkillPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SkillPresenter(this);
        }
        return presenter;
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adding this action is what lets doReceive see the VIP-loaded broadcast.
        filter.addAction("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if ("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED".equals(intent.getAction())) {
            // The reward status is reloaded once VIP data arrives, because the click flow depends
            // on both.
            loadVipStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question_skill_activty);
        loadingView = findViewById(R.id.loading_progress);
        course = getIntent().getIntExtra("course", 1);
        subject = SubjectType.fromValue(course);
        // Only course 1 maps to Subject_1; every other course uses the Subject_4 database value.
        subjectDbValue = course == 1 ? SubjectType.Subject_1.databaseValue() : SubjectType.Subject_4.databaseValue();
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("答题技巧");
        // The ad status is requested before the grid exists; its callback only sets adEnabled,
        // which is read at click time.
        loadVipStatus();
        setupRecycler();
        getPresenter().loadSkills(course);
    }

    /**
     * Requests the reward-ad status from EncourageManager, using the test ad id in the test
     * environment, and handles the result in onAdStatus.
     */
    private void loadVipStatus() {
        EncourageManager.Companion encourageType = EncourageManager.Companion;
        encourageType.getInstance().loadAdStatus(
                this,
                course,
                ApiClient.isTestEnv() ? encourageType.getTestAdId() : encourageType.getAdId(),
                encourageType.getAdPosition(),
                false,
                true,
                (i, linkedTreeMap, s) -> onAdStatus(i, linkedTreeMap, s)
        );
    }

    public void showLoading() {
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void netError() {
        loadingView.showNetError();
    }

    public void noData() {
        // Shown when the load returns no data.
        loadingView.showNoData("啊哦~服务器异常了");
    }

    /**
     * Hands the list to skillDelegate, then rebinds and reveals the grid.
     */
    public void loadingComplete(List<SkillItem> list) {
        skillDelegate.setData(list);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the reward status and rebinds, so the answered counts computed in bindItem
        // reflect progress made on other screens.
        loadVipStatus();
        adapter.notifyDataSetChanged();
    }

    /**
     * The first matching case wins: no VIP record gives variant 0, then upgrade-eligible gives 5,
     * then over the device limit shows a notice. An expired VIP gives 1 in the special period and
     * 6 otherwise; if none match, nothing is shown.
     */
    public void buyVip(int position) {
        if (!VipSubjectStageAgent.getInstance().hasVipRecord(course)) {
            QuestionSkillDialog.newInstance(0, course, "", position, true)
                    .addToQueueShow(-1);
        } else if (VipSubjectStageAgent.getInstance().canUpgradeVip(course)) {
            QuestionSkillDialog.newInstance(5, course, "", position, true)
                    .addToQueueShow(-1);
        } else if (VipSubjectStageAgent.getInstance().isOverDeviceLimit(course)) {
            VipInfo info = VipSubjectStageAgent.getInstance().getVipInfo();
            // Uses the server-provided device tip when present, otherwise a fixed three-device
            // message.
            String content = TextUtils.isEmpty(info.device_use_tips) ? "亲，该VIP功能仅限至多3台设备使用，超过第三台设备将不能享受VIP功能" : info.device_use_tips;
            JkDialogManager.show(1, SimpleDialogFragment.createBuilder(
                    AnswerQuestionSkillActivity.this, getSupportFragmentManager())
                    .setMessage(content)
                    .setTitle("温馨提示")
                    .setCancelableOnTouchOutside(false)
                    .setCancelable(false)
                    .setPositiveButtonText("知道了").create());
        } else if (VipSubjectStageAgent.getInstance().isVipExpired(course)) {
            //vip过期了
            if (VipSubjectStageAgent.getInstance().isSpecialPeriod()) {
                QuestionSkillDialog.newInstance(1, course, "", position, true)
                        .addToQueueShow(-1);
            } else {
                QuestionSkillDialog.newInstance(6, course, "", position, true)
                        .addToQueueShow(-1);
            }
        }
    }
}
