/*
 * Shows the same-topic questions behind one trial question. They are loaded from the
 * comma-separated id list in sameQuesIds, and each is flagged as a same-topic question. It is
 * started for a result with request code 100 and carries the caller's answered and same-topic
 * counts so it can open the completion screen itself. On exit, entryType picks the way out: 1
 * returns RESULT_OK, 2 opens ExperienceCompletedActivity and broadcasts ACTION_CLOSE_MY_ACTIVITY
 * to close RealExperienceActivity, and any other value just finishes.
 */
package cn.branonex.drivingtest.ui.experience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.ExperienceCompletedActivity;
import cn.branonex.drivingtest.ui.ThemeHelper;
import cn.branonex.drivingtest.utils.StatisticsUtils;

import java.util.ArrayList;

/**
 * 同考点试做
 */
public class SameQuesTestSiteActivity extends BaseExperienceActivity {

    public static final String EXTRA_DO_COUNT = "docount";
    public static final String EXTRA_STREAMLINE_COUNT = "streamlineCount";

    private int doCount;
    private int streamlineCount;

    private int sameQuesTotal = 0;

    /**
     * Request code 100 is what RealExperienceActivity.onActivityResult checks before it moves its
     * pager to the last page.
     */
    public static void start(Activity activity, int streamlineType, int kemu, int totalCount, int fromType, String source, String sameQuestions, boolean isSetCurTheme, int doCount, int streamlineCount) {
        Intent intent = new Intent(activity, SameQuesTestSiteActivity.class);
        intent.putExtra("type", streamlineType);
        intent.putExtra("subject", kemu);
        intent.putExtra("totalCount", totalCount);
        intent.putExtra("fromType", fromType);
        intent.putExtra("source", source);
        intent.putExtra("queslist", sameQuestions);
        intent.putExtra("issetcurtheme", isSetCurTheme);
        intent.putExtra(EXTRA_DO_COUNT, doCount);
        intent.putExtra(EXTRA_STREAMLINE_COUNT, streamlineCount);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Both counts default to 0 when absent, and the total is counted only after
        // super.initExtras returns; with an empty id list it stays 0.
        doCount = getIntent().getIntExtra(EXTRA_DO_COUNT, 0);
        streamlineCount = getIntent().getIntExtra(EXTRA_STREAMLINE_COUNT, 0);

        if (!TextUtils.isEmpty(sameQuesIds)) {
            sameQuesTotal = countSameQues();
        }
    }

    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        ArrayList<BisQuestion> ques = new ArrayList<>();

        try {
            getSubjectValue();
            int subject = (subjectType != null) ? subjectType.databaseValue() : 1;
            // With no ids, no query runs and an empty list is returned.
            if (!TextUtils.isEmpty(sameQuesIds)) {
                ques = questionDb.queryQuestions(subject, sameQuesIds);
            }
            if (ques != null && ques.size() > 0) {
                for (int i = 0; i < ques.size(); i++) {  // 全部标记为同考点题
                    ques.get(i).isLookSameQue = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ques;
    }

    @Override
    public void initViews() {
        super.initViews();
        if (sameHintText != null) {
            sameHintText.setVisibility(View.GONE);
        }
        // When the theme flag is set, the toolbar background, page background, title colour and up
        // icon all come from the current theme's attributes, and isNightMode returns the same
        // flag.
        if (this.isSetCurTheme) {
            getToolbar().setBackgroundResource(this.themeResolver.getResourceId(R.attr.tToolbarBg));
            ThemeHelper.setBackground(this.rootView, this.themeResolver.getResourceId(R.attr.tBg));//背景
            int navigationColor = themeResolver.getColor(R.attr.tNavTextColor);
            if( (getToolbar()!=null) && (getToolbar().findViewById(R.id.abs_title)!=null)){
                ((TextView)getToolbar().findViewById(R.id.abs_title)).setTextColor(navigationColor);
            }
            int navBackId = themeResolver.getResourceId(R.attr.tNavBack);
            getSupportActionBar().setHomeAsUpIndicator(navBackId);
        }
        // Entry type 3 hides the bottom bar.
        if (entryType == 3) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Counting works the same way as RealExperienceActivity.countSameQues: 0 for empty, 1 without
     * commas, and otherwise the split length.
     */
    private int countSameQues() {
        int count = 0;
        if (!TextUtils.isEmpty(sameQuesIds)) {
            if (sameQuesIds.contains(",")) {
                String[] split = sameQuesIds.split(",");
                if (split != null) {
                    count = split.length;
                }
            } else {
                count = 1;
            }
        }
        return count;
    }

    @Override
    public void onPageSelected(int position) {
        // The title reads 同考点题 followed by position and total, for example 同考点题2/5 for position 2
        // of 5 ids.
        setTitle("同考点题" + position + "/" + sameQuesTotal);
    }

    @Override
    public String getTitleText() {
        return "同考点题1/" + sameQuesTotal;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isNightMode() {
        return this.isSetCurTheme;
    }

    @Override
    public void onExitRequested() {
        // Entry type 1 hands RESULT_OK back to the caller started for result.
        if (entryType == 1) {
            setResult(RESULT_OK);
            finish();
        } else if (entryType == 2) {
            ExperienceCompletedActivity.start(this, doCount, streamlineCount, getSubjectValue(), fromType, source, totalCount);
            // The completion screen is started before the close broadcast, so the trial screen
            // closes while the new screen opens.
            LocalBroadcastManager.getInstance(JKApplication.getInstance()).sendBroadcast(new Intent(RealExperienceActivity.ACTION_CLOSE_MY_ACTIVITY));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void logPageOpen() {
        super.logPageOpen();
        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_open", source + "-" + getSubjectLabel() + "-同考点题");
    }

    @Override
    public int getPageType() {
        // Page type 4 marks this screen apart from the trial pages, which use 1 and 2.
        return 4;
    }


}
