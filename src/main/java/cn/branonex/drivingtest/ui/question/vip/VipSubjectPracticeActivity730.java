package cn.branonex.drivingtest.ui.question.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;

import java.util.ArrayList;

/**
 * VIP course practice of a subject ("subject" extra), optionally limited to a lesson's question
 * ids ("ids" extra). Screens built on it (answer skills) pick their own questions and can be
 * used a limited number of times without VIP: the first answer of a visit uses one of the free
 * uses counted under {@link #getSkillCountSpKey()}, whose start value is the online setting
 * {@link #getSkillCountParamsString()}.
 */
public class VipSubjectPracticeActivity730 extends PracticeActivity {

    public static final String EXTRA_IDS = "ids";

    protected QuestionDb questionDb;
    protected int rightCount;
    protected int wrongCount;
    private int answerCount;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        questionDb = new QuestionDb(mDbAccessor);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(getActivityTitle());
    }

    @Override
    protected void onInitialize(Bundle bundle) {
        // The title is set in initViews.
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        String ids = getIntent().getStringExtra(EXTRA_IDS);
        if (!TextUtils.isEmpty(ids)) {
            return questionDb.queryQuestionsByIds(subject.databaseValue(), ids, getPracticeMode());
        }
        return mDbAccessor.getQuestions(subject.databaseValue(), getPracticeMode());
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, getBottomSheetDataSource(), mViewpager);
    }

    /** The questions listed on the answer sheet. */
    public ArrayList<BisQuestion> getBottomSheetDataSource() {
        return questionList;
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTVipSubjectPracticeMode;
    }

    @Override
    public int getLastRememberPosition() {
        return findLastQuestionIndex(AppPrefs.getInstance().getInt(positionKey(), 0));
    }

    @Override
    public boolean onPageChanged(int position, int oldPosition) {
        AppPrefs.getInstance().putInt(positionKey(), position);
        return false;
    }

    private String positionKey() {
        return "vip_practice_position_" + subject.value();
    }

    @Override
    public void onAnsweredCall(BisQuestion question) {
        super.onAnsweredCall(question);
        if (question.isRight()) {
            rightCount++;
        } else {
            wrongCount++;
        }
        updateAnswerProgress();
        incrementAnswerCount();
    }

    /** Redraws the sheet and the right / wrong counts of this visit. */
    protected void updateAnswerProgress() {
        if (mAnswerSheetAdapter != null) {
            mAnswerSheetAdapter.notifyDataSetChanged();
        }
        if (mBottomBar != null) {
            mBottomBar.setAnswerStatistics(rightCount, wrongCount, questionList.size());
        }
    }

    /**
     * Counts an answer of this visit. The first one uses up one free use of the screen when the
     * user has no VIP of the subject.
     */
    protected void incrementAnswerCount() {
        answerCount++;
        String key = getSkillCountSpKey();
        if (answerCount != 1 || TextUtils.isEmpty(key) || VipSubjectStageAgent.getInstance().hasVip(subject.value())) {
            return;
        }
        int max = 1;
        try {
            max = Integer.parseInt(com.dratetia.support.config.OnlineConfig.getInstance().getString(getSkillCountParamsString()));
        } catch (Exception ignored) {
            // No setting: one free use.
        }
        int left = AppPrefs.getInstance().getInt(key, max);
        AppPrefs.getInstance().putInt(key, Math.max(0, left - 1));
    }

    @Override
    public int getAnsweredCount() {
        return answerCount;
    }

    /** Extra work on answering beyond recording it; none here. */
    public boolean doOther() {
        return false;
    }

    /** Whether a page offers practising the questions of the same exam point. */
    public boolean needShowSamePointItem() {
        return true;
    }

    public boolean isNeedDisplayBannerView() {
        return true;
    }

    /** Whether the first question opens with its answer skill shown. */
    public Boolean needShowSkillInFirstQuestion() {
        return false;
    }

    public String getActivityTitle() {
        return "VIP精简题库";
    }

    /** Whether the session statistics are shown at the end. */
    public boolean showStatistics() {
        return true;
    }

    /** Preference key of the remaining free uses; null when the screen has no free-use limit. */
    public String getSkillCountSpKey() {
        return null;
    }

    /** Online setting with the number of free uses. */
    public String getSkillCountParamsString() {
        return null;
    }

    /** Question lookups of the VIP practice. */
    public static class QuestionDb {
        private final DbAccessor dbAccessor;

        public QuestionDb(DbAccessor dbAccessor) {
            this.dbAccessor = dbAccessor;
        }

        /** The questions with the given ids, in the order of the ids (the mode names the caller). */
        public ArrayList<BisQuestion> queryQuestionsByIds(int course, String ids, PracticeMode mode) {
            return dbAccessor.getQuestionsByIds(course, ids);
        }
    }
}
