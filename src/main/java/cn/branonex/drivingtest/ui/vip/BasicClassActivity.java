/*
 * Screen for one VIP study stage, showing a header with the streamlined question count and
 * knowledge-point total, the stage's lessons and a clear-record item in one delegate RecyclerView.
 * onResume reads the current stage from VipSubjectStageAgent and marks lesson progress on the main
 * thread. It also starts a background load of counts from the question database. Both paths report
 * back through mHandler messages: 1 refreshes the lessons and the stage-test button, and 1001
 * refreshes the header texts. The stage-test button opens the test only when the answered count
 * equals the stage's question count.
 */
package cn.branonex.drivingtest.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BasicClearRecordItem;
import cn.branonex.drivingtest.adapter.LessonAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.vip.LessonInfo;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.question.vip.VipStageTestPracticeActivity;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.StringUtils;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.lanlevio.delegate.items.LayoutItem;

import java.util.List;
import java.util.Map;

public class BasicClassActivity extends BaseActionBarActivity {


    @Bind(R.id.tv_stage_test)
    TextView tvStageTest;
    @Bind(R.id.listView)
    RecyclerView recyclerView;
    /**
     * Created in initAdapters once delegateAdapter exists; onResume and loadStageData use it
     * without a null check.
     */
    BasicClearRecordItem recordItem;
    RecyclerDelegateAdapter delegateAdapter;
    LessonAdapter lessonAdapter;

    /**
     * Assigned on the calling thread by refreshUI; read by the posted runnable, handleMessage, the
     * button and onResume.
     */
    private StageInfo stage;
    /**
     * These counters are written on the background thread by loadStageData and read on the main
     * thread when message 1001 is handled.
     */
    private long totalPoints = 0;
    private int totalQuestions = 0;
    private int answeredCount = 0;
    /**
     * Divisor for the streamlined count; it starts at 1 and is later set to the stage count or 5.
     */
    private int groupSize = 1;
    private String simpleQuestionText;
    private String totalPointsText;

    /**
     * Database queries run off the main thread; their results come back through message 1001.
     */
    private void loadDataAsync(final String ids) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadStageData(ids);
            }
        });
    }

    public static void enter(Activity context) {
        Intent intent = new Intent(context, BasicClassActivity.class);
        context.startActivity(intent);
    }

    /**
     * The stage index is zero-based, hence the +1 in the title. The stage is read on the caller's
     * thread before the posted work uses it; that work fills the lesson list on the main thread,
     * the only one the list reads it on.
     */
    private void refreshUI() {
        setTitle(String.format("第%s阶段", StringUtils.toChineseNumber(VipSubjectStageAgent.getInstance().getStageIndex() + 1)));
        stage = VipSubjectStageAgent.getInstance().getStage(VipSubjectStageAgent.getInstance().getStageIndex());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stage == null) {
                    return;
                }
                List<LessonInfo> lessons = stage.lessons;
                if (lessons == null || lessons.size() <= 0) {
                    return;
                }
                //全部答完则标记所有课程完成，否则从后往前找最靠前的未完成课程（不含第一个）
                int finishLessonIndex = -1;
                // Example for the else branch: with lessons [finished, finished, unfinished,
                // unfinished] the loop visits index 3 and then 2, so the result is 2. If lessons 1
                // to n-1 are all finished, it stays -1.
                if (stage.getQuestionCount() == stage.mAnsweredQuestionCount) {
                    for (LessonInfo lesson : lessons) {
                        lesson.isFinished = true;
                        // Sets each lesson's answer count to its id count so every lesson shows
                        // full progress.
                        lesson.answer_count = lesson.ids.size();
                    }
                } else {
                    for (int i = lessons.size() - 1; i > 0; i--) {
                        LessonInfo lesson = lessons.get(i);
                        if (!lesson.isFinished) {
                            if (finishLessonIndex == -1) {
                                finishLessonIndex = i;
                            }
                            if (finishLessonIndex > i) {
                                finishLessonIndex = i;
                            }
                        }
                    }
                }
                lessonAdapter.setCurrentLesson(finishLessonIndex);
                if (recordItem != null) {
                    recordItem.setCount(lessons.size() > 0 ? 1 : 0);
                }
                lessonAdapter.setLessons(lessons);
                // The scroll-to-top flag stored in AppPrefs is consumed once here and cleared even
                // when recyclerView is null.
                if (AppPrefs.getInstance().isScrollToTopPending()) {
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    AppPrefs.getInstance().setScrollToTopPending(false);
                }
                // Message 1 is sent only after stage and its lessons passed the checks above, so
                // case 1 of handleMessage finds stage set.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * The header is registered first, then the lessons, then the record item, which fixes their
     * order in the list; the record item's refresh callback reruns refreshUI.
     */
    private void initAdapters() {
        lessonAdapter = new LessonAdapter();
        recordItem = new BasicClearRecordItem();
        recordItem.attachTo(recyclerView);
        recordItem.setRefreshListener(new BasicClearRecordItem.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshUI();
            }
        });
        delegateAdapter.registerItem(new LayoutItem(R.layout.cell_basic_header_layout, 1) {
            @Override
            public void convert(ViewHolder viewHolder, int position, int numPositionat) {
                super.convert(viewHolder, position, numPositionat);
                viewHolder.setText(R.id.tvStreamline, simpleQuestionText);
                viewHolder.setText(R.id.tvTest, totalPointsText);
            }
        }).registerItem(lessonAdapter).registerItem(recordItem);
    }

    /**
     * Runs on a BackgroundExecutor thread, so it must not touch views directly.
     */
    private void loadStageData(final String ids) {
        List<StageInfo> stages = VipSubjectStageAgent.getInstance().getStageList();
        // With at least four stages the stage count is the divisor; otherwise a fixed 5 is used.
        if (stages != null && stages.size() >= 4) {
            groupSize = stages.size();
        } else {
            groupSize = 5;
        }
        int subjectType = VipSubjectStageAgent.getInstance().getSubjectType();
        int dbType;
        // Subject type 1 maps to the subject-one database value; any other value is treated as
        // subject four.
        if (subjectType == 1) {
            dbType = SubjectType.Subject_1.databaseValue();
        } else {
            dbType = SubjectType.Subject_4.databaseValue();
        }
        recordItem.setSubjectType(dbType);
        totalPoints = JKApplication.instance().getDbAccessor().getKnowledgePointCount(ids, dbType);
        String cityId = AppPrefs.getPrefs().getString("prefs_city_id", "");
        String provinceId = AppPrefs.getPrefs().getString("prefs_province_id_new", "");
        int model = AppPrefs.getPrefs().getExamType();
        // A valid province id replaces the city id as the region key for the question-count query.
        if (PrefKeys.isValid(provinceId)) {
            cityId = provinceId;
        }
        Map<Integer, Integer> mParsingTypeStatistics = null;
        // A failed query is printed and leaves totalQuestions at its previous value.
        try {
            mParsingTypeStatistics = JKApplication.instance().getDbAccessor().getQuestionCountBySubject(cityId,
                    model);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mParsingTypeStatistics != null && mParsingTypeStatistics.size() > 0) {
            if (subjectType == 1) {
                totalQuestions = mParsingTypeStatistics.get(SubjectType.Subject_1.databaseValue());
            } else {
                totalQuestions = mParsingTypeStatistics.get(SubjectType.Subject_4.databaseValue());
            }
        }
        answeredCount = VipSubjectStageAgent.getInstance().getAnsweredCount();
        mHandler.sendEmptyMessage(1001);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                lessonAdapter.notifyDataChanged();
                if (stage.getQuestionCount() == stage.mAnsweredQuestionCount) {
                    // For a completed stage the button gets gold text on the stage-test drawable;
                    // otherwise it gets white text on light gray.
                    tvStageTest.setTextColor(Color.parseColor("#cda875"));
                    tvStageTest.setBackgroundResource(R.drawable.bg_btn_stagetest);
                } else {
                    tvStageTest.setTextColor(getResources().getColor(R.color.white));
                    tvStageTest.setBackgroundColor(getResources().getColor(R.color.font_gray_light));
                }
                break;
            case 1001:
                // The division happens before the concatenation: 1000 total, 200 answered and
                // groupSize 5 give "精简考题：160道".
                simpleQuestionText = "精简考题：" + (totalQuestions - answeredCount) / groupSize + "道";
                totalPointsText = "汇总考点：" + totalPoints + "个";
                delegateAdapter.notifyDataSetChanged();
                break;

        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basicclass);
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set here as well, so it shows before onResume calls refreshUI.
        setTitle(String.format("第%s阶段", StringUtils.toChineseNumber(VipSubjectStageAgent.getInstance().getStageIndex() + 1)));

        delegateAdapter = new RecyclerDelegateAdapter(this);
        //设置LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(delegateAdapter);
        // initAdapters needs both recyclerView and delegateAdapter, so it must come after the two
        // lines above.
        initAdapters();

        tvStageTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stage == null) {
                    return;
                }
                if (stage.getQuestionCount() == stage.mAnsweredQuestionCount) {
                    int subjectType = VipSubjectStageAgent.getInstance().getSubjectType();
                    VipStageTestPracticeActivity.enter(BasicClassActivity.this, subjectType);
                } else {
                    try {
                        SimpleDialogFragment.createBuilder(BasicClassActivity.this, getSupportFragmentManager()).
                                setMessage("请先完成本阶段的所有课程，才能进行阶段测试哦~").
                                setPositiveButtonText("朕知道了").
                                show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all queued runnables and messages before unbind sets the view fields to null, so
        // no pending work reaches them.
        mHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshUI assigns stage on this thread, so the check below sees the current stage even
        // though its posted work runs later.
        refreshUI();
        if (stage != null && stage.getQuestions() != null && stage.getQuestions().size() > 0) {
            // Question ids are joined with commas for the database queries, so [12, 15] becomes
            // "12,15".
            String ids = TextUtils.join(",", stage.getQuestions());
            recordItem.bindStage(stage);
            loadDataAsync(ids);
        }
    }
}
