/*
 * Shows a six-stage course screen whose stage items show progress read from the shared
 * VipSubjectStageAgent singleton. enter starts the screen with a course type. onCreate binds the
 * views, sets up the toolbar, picks the centre title from that type and hands the type to the
 * agent. Each time the screen resumes, refreshUI first resets all six items to state 2 with "0/0".
 * It then compares the agent's stage list with the reached stage to set each item's state and
 * text, and writes the open stage back to the agent through unlockStage.
 */
package cn.branonex.drivingtest.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.widget.vip.StageItem;

import java.util.List;

public class ExpertCourseActivity extends BaseActionBarActivity {

    /**
     * Extra key shared by enter and onCreate; a missing extra is read as course type 1.
     */
    private static final String COURSE_TYPE_KEY = "courseType";
    @Bind(R.id.stageItemOne)
    StageItem stageItem1;
    @Bind(R.id.stageItemTwo)
    StageItem stageItem2;
    @Bind(R.id.stageItemThree)
    StageItem stageItem3;
    @Bind(R.id.stageItemFour)
    StageItem stageItem4;
    @Bind(R.id.stageItemFife)
    StageItem stageItem5;
    @Bind(R.id.stageItemSix)
    StageItem stageItem6;

    @Bind(R.id.tvCenterTitle)
    TextView tvCenterTitle;

    /**
     * Stores the given stage as the open one unless it lies beyond the stored maximum
     * (a maximum of zero or less counts as unset).
     */
    private void unlockStage(int index) {
        int examIndex = VipSubjectStageAgent.getInstance().getMaxStage();
        // Example: with a maximum of 3, index 2 or 3 is stored and 4 is not; with a maximum of 0,
        // any index is stored.
        if (index <= examIndex || examIndex <= 0) {
            VipSubjectStageAgent.getInstance().setOpenStage(index);
        }
    }

    /**
     * courseType 1 selects the first centre title in onCreate, and any other value selects the
     * second.
     */
    public static void enter(Activity activity, int courseType) {
        Intent intent = new Intent(activity, ExpertCourseActivity.class);
        intent.putExtra(COURSE_TYPE_KEY, courseType);
        activity.startActivity(intent);
    }

    private void refreshUI() {
        // This reset means items past the end of the stage list keep state 2 with "0/0". The same
        // is true for all six items when the agent has no list or no reached stage.
        stageItem1.updateState(2, "0/0");
        stageItem2.updateState(2, "0/0");
        stageItem3.updateState(2, "0/0");
        stageItem4.updateState(2, "0/0");
        stageItem5.updateState(2, "0/0");
        stageItem6.updateState(2, "0/0");
        List<StageInfo> stageList = VipSubjectStageAgent.getInstance().getStageList();
        VipInfo.CurrentStage currentStage = VipSubjectStageAgent.getInstance().getReachedStage();
        if (stageList != null && currentStage != null) {
            // Holds the index of the last item given state 1, and stays 0 when no item gets that
            // state.
            int maxStateIndex = 0;
            for (int i = 0, count = stageList.size(); i < count; i++) {
                StageInfo curStageInfo = stageList.get(i);
                // getProgress supplies the default text, and the branch below replaces it for
                // stages wholly before or after the reached one.
                String progress = curStageInfo.getProgress(currentStage.stage, i);

                int curStage = currentStage.stage;
                // Example: with reached stage 2, stage 0 with 5 lessons shows "5/5" and stage 4
                // with 3 lessons shows "0/3". Stage 2 keeps getProgress's text, and so does any
                // stage whose lessons is null.
                if (curStage > i && curStageInfo.lessons != null) {
                    progress = curStageInfo.lessons.size() + "/" + curStageInfo.lessons.size();
                } else if (curStage < i && curStageInfo.lessons != null) {
                    progress = "0/" + curStageInfo.lessons.size();
                }

                // Only indices 0 to 5 map to items, so list entries past the sixth fall through
                // the switch with no effect.
                switch (i) {
                    case 0:
                        stageItem1.setVisibility(View.VISIBLE);
                        // Stage 0 has no state-2 branch, so it is open (state 1) whenever the
                        // reached stage is 0 or lower.
                        if (curStage > i) {
                            stageItem1.updateState(3, progress);
                        } else {
                            stageItem1.updateState(1, progress);
                            unlockStage(i);
                            maxStateIndex = i;
                        }
                        break;
                    case 1:
                        stageItem2.setVisibility(View.VISIBLE);
                        // Later stages get state 3 when passed and 2 when not yet reached. They
                        // get state 1 only when equal to the reached stage, which also stores the
                        // index through unlockStage.
                        if (curStage > i) {
                            stageItem2.updateState(3, progress);
                        } else if (curStage != i) {
                            stageItem2.updateState(2, progress);
                        } else {
                            stageItem2.updateState(1, progress);
                            unlockStage(i);
                            maxStateIndex = i;
                        }
                        break;
                    case 2:
                        stageItem3.setVisibility(View.VISIBLE);
                        if (curStage > i) {
                            stageItem3.updateState(3, progress);
                        } else if (curStage != i) {
                            stageItem3.updateState(2, progress);
                        } else {
                            stageItem3.updateState(1, progress);
                            unlockStage(i);
                            maxStateIndex = i;
                        }
                        break;
                    case 3:
                        stageItem4.setVisibility(View.VISIBLE);
                        if (curStage > i) {
                            stageItem4.updateState(3, progress);
                        } else if (curStage != i) {
                            stageItem4.updateState(2, progress);
                        } else {
                            stageItem4.updateState(1, progress);
                            unlockStage(i);
                            maxStateIndex = i;
                        }
                        break;
                    case 4:
                        stageItem5.setVisibility(View.VISIBLE);
                        if (curStage > i) {
                            stageItem5.updateState(3, progress);
                        } else if (curStage != i) {
                            stageItem5.updateState(2, progress);
                        } else {
                            stageItem5.updateState(1, progress);
                            unlockStage(i);
                            maxStateIndex = i;
                        }
                        break;
                    case 5:
                        stageItem6.setVisibility(View.VISIBLE);
                        if (curStage > i) {
                            stageItem6.updateState(3, progress);
                        } else if (curStage != i) {
                            stageItem6.updateState(2, progress);
                        } else {
                            stageItem6.updateState(1, progress);
                            unlockStage(i);
                            maxStateIndex = i;
                        }
                        break;
                }
            }

            // All six items get the same index, for example 3 when stage 3 is reached. If every
            // listed stage is passed, it stays 0, because no item took state 1.
            stageItem1.setCurrentOpenIndex(maxStateIndex);
            stageItem2.setCurrentOpenIndex(maxStateIndex);
            stageItem3.setCurrentOpenIndex(maxStateIndex);
            stageItem4.setCurrentOpenIndex(maxStateIndex);
            stageItem5.setCurrentOpenIndex(maxStateIndex);
            stageItem6.setCurrentOpenIndex(maxStateIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expertcourse);
        // Must run before tvCenterTitle is used below, since the binder fills that field.
        ButterKnife.bind(this);
        Toolbar actionBar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(actionBar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("精简题库");

        // The default of 1 means a missing extra shows the first title.
        int courseType = getIntent().getIntExtra(COURSE_TYPE_KEY, 1);
        if (1 == courseType) {
            tvCenterTitle.setText("助 你 过 科 一");
        } else {
            tvCenterTitle.setText("助 你 过 科 四");
        }
        // The type goes to the agent here, before onResume runs refreshUI, which reads stage data
        // from the same agent.
        VipSubjectStageAgent.getInstance().setCourseType(courseType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the stage items from the agent's current data every time the screen becomes
        // active, not only on creation.
        refreshUI();
    }

}
