/*
 * Runs answer-skill practice for a given set of question ids on top of
 * VipSubjectPracticeActivity730, mostly by overriding its hooks. Callers start it through enter or
 * one of the enterFree variants with a comma-separated id string, a subject and a category id.
 * initData reads the ids and type. fillQuestionList loads the questions and puts them in the order
 * of the id string. Each answer is saved and updates the wrong-question set, and page changes
 * store the last position for this mode, subject and category.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.ui.question.vip.VipSubjectPracticeActivity730;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 答题技巧练习页
 */
public class VipAnswerSkillActivity extends VipSubjectPracticeActivity730 {

    public static final String EXTRA_IDS = "extra_ids";
    public static final String CATE_ID = "cate_id";
    public static final String EXTRA_IS_FREE = "extra_is_free";
    //是否在第一题时显示答题技巧
    public static final String EXTRA_IS_SHOW_FIRST = "extra_is_show_first";
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Defaults for when the starting intent leaves the matching extra out.
     */
    public boolean isFree = false;
    public boolean isShowFirst = false;
    public String type = "";
    // id列表
    private String extraIds;

    /**
     * Sends no free flag or show-first flag, so both stay false in the started activity.
     */
    public static void enter(Context context, String extraIds, int subject, String cate_id) {
        Intent intent = new Intent(context, VipAnswerSkillActivity.class);
        intent.putExtra(EXTRA_IDS, extraIds);
        intent.putExtra("subject", subject);
        intent.putExtra(CATE_ID, cate_id);
        context.startActivity(intent);
    }

    /**
     * Passes the type string under EXTRA_TYPE, which initData reads into type.
     */
    public static void enterFree(Context context, String extraIds, int subject, String cate_id, boolean isFree, String legalities) {
        Intent intent = new Intent(context, VipAnswerSkillActivity.class);
        intent.putExtra(EXTRA_IDS, extraIds);
        intent.putExtra("subject", subject);
        intent.putExtra(CATE_ID, cate_id);
        intent.putExtra(EXTRA_IS_FREE, isFree);
        intent.putExtra(EXTRA_TYPE, legalities);
        context.startActivity(intent);
    }

    /**
     * Passes the show-first flag, which needShowSkillInFirstQuestion returns to the base class.
     */
    public static void enterFree(Context context, String extraIds, int subject, String cate_id, boolean isFree, boolean isShowFirst) {
        Intent intent = new Intent(context, VipAnswerSkillActivity.class);
        intent.putExtra(EXTRA_IDS, extraIds);
        intent.putExtra("subject", subject);
        intent.putExtra(CATE_ID, cate_id);
        intent.putExtra(EXTRA_IS_FREE, isFree);
        intent.putExtra(EXTRA_IS_SHOW_FIRST, isShowFirst);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        extraIds = this.getStringFromBundle(EXTRA_IDS);
        type = this.getStringFromBundle(EXTRA_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flags after super.onCreate and uses the current field values, false, as
        // defaults.
        isFree = this.getIntent().getBooleanExtra(EXTRA_IS_FREE, isFree);
        isShowFirst = getIntent().getBooleanExtra(EXTRA_IS_SHOW_FIRST, isShowFirst);
    }

    @Override
    public void onAnsweredCall(BisQuestion bisQuestion) {
        // A right answer removes the question from the wrong-question set and counts it as right;
        // a wrong answer adds it and counts it as wrong.
        boolean result = bisQuestion.isRight();
        updateAnswerProgress();
        incrementAnswerCount();
        // Every answer is saved with its course, id and correctness, whether it was right or
        // wrong.
        getmDbAccessor().saveAnswerRecord(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId(),
                getCurrentQuestion().isRight());
        if (!result) {
            getmDbAccessor().addWrongQuestion(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId());
            wrongCount++;
        } else {
            getmDbAccessor().removeWrongQuestion(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId());
            rightCount++;
        }
    }

    @Override
    public boolean doOther() {
        return false;
    }

    @Override
    public boolean needShowSamePointItem() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("答题技巧");
    }

    @Override
    public void backToLastPosition() {
        super.backToLastPosition();
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // The rows the database returns may come back in any order, so the loop below rebuilds the
        // order of the id string.
        ArrayList<BisQuestion> sourceList = questionDb.queryQuestionsByIds(subject.databaseValue(), extraIds, this.getPracticeMode());
        ArrayList<BisQuestion> realList = new ArrayList<BisQuestion>();
        // For ids "12,5,7" with rows returned as 5,7,12, the result is 12,5,7. Ids with no row are
        // skipped.
        List<String> idList = new ArrayList<String>(Arrays.asList(extraIds.split(",")));
        for (String id : idList) {
            for (Iterator<BisQuestion> iterator = sourceList.iterator(); iterator.hasNext(); ) {
                BisQuestion question = iterator.next();
                if (id.equals("" + question.getQuestionId())) {
                    realList.add(question);
                    // Removing a match means a repeated id finds nothing on its second pass, so
                    // each question appears only once.
                    iterator.remove();
                    break;
                }
            }
        }
        return realList;
    }

    @Override
    public ArrayList<BisQuestion> getBottomSheetDataSource() {
        // The bottom sheet shows the same list that fillQuestionList built.
        return questionList;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

    @Override
    public boolean needAutoNextQuestion() {
        return true;
    }

    @Override
    public boolean isNeedDisplayBannerView() {
        return false;
    }

    @Override
    public Boolean needShowSkillInFirstQuestion() {
        return isShowFirst;
    }

    @Override
    public boolean onPageChanged(int index, int last) {
        // Saves the position on every page except the last. With 10 pages, indices 0 to 8 are
        // saved and 9 is not; nothing is saved before the adapter exists.
        if (mPagerAdapter != null && index < mPagerAdapter.getCount() - 1) {
            AppPrefs.getInstance().saveLastPosition(getPracticeMode(), subject.value(), index, getStringFromBundle(CATE_ID));
        }
        return false;
    }

    @Override
    public int getLastRememberPosition() {
        // Reads the position saved by onPageChanged under the same mode, subject and category id,
        // and turns it into a question index.
        return findLastQuestionIndex(AppPrefs.getInstance().getLastPosition(getPracticeMode(),
                subject.value(), getStringFromBundle(CATE_ID)));
    }

    @Override
    public String getActivityTitle() {
        return "答题技巧";
    }

    @Override
    public boolean showStatistics() {
        return false;
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.ANSWERSKILL;
    }

    @Override
    public String getSkillCountSpKey() {
        // Preference key and parameter name that the base class uses to count skill views.
        return "question_skill_num_2";
    }

    @Override
    public String getSkillCountParamsString() {
        return "720_skill_vip_max_count";
    }
}
