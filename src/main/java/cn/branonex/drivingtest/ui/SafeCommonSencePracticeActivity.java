/*
 * A practice screen for the safety and civility question set, built on PracticeActivity hooks. It
 * loads the subject's questions for this PracticeMode from the database, restores and saves the
 * last viewed page per mode and subject, saves each answer and counts right and wrong answers, and
 * hides the favourite control. enter passes the subject and the question count as extras. onCreate
 * shows an intro dialog with that count only once, tracked by a preference flag.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter2;
import cn.branonex.drivingtest.widget.dialog.SafeCommonSenseDialog;

import java.util.ArrayList;

/**
 * desc : 安全文明常识练习
 */
public class SafeCommonSencePracticeActivity extends PracticeActivity {


    private final static String EXTRA_QUESTION_COUNT = "extra_question_count";


    public static void enter(Activity activity, int course, int queCount) {
        Intent intent = new Intent(activity, SafeCommonSencePracticeActivity.class);
        intent.putExtra("subject", course);
        intent.putExtra(EXTRA_QUESTION_COUNT, queCount);
        activity.startActivity(intent);
    }


    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter2(this, questionList, mViewpager);
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        ArrayList<BisQuestion> list = new ArrayList<>();
        try {
            // Falls back to subject 1 when subjectType is null; any exception is printed and an
            // empty list is returned.
            int subject = 1;
            if (subjectType != null) {
                subject = subjectType.databaseValue();
            }
            list = mDbAccessor.getQuestionsByMode(subject, this.getPracticeMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int getLastRememberPosition() {
        // The saved page index is keyed by practice mode and subject value, then mapped through
        // findLastQuestionIndex.
        return findLastQuestionIndex(AppPrefs.getPracticePrefs().getLastPosition(this.getPracticeMode(), subjectType.value()));
    }


    @Override
    public boolean onPageChanged(int pageIndex, int pageScrolled) {
        // The last page is never saved, so with 50 pages index 48 is stored but 49 is not;
        // returning false leaves further handling to the caller.
        if (pageIndex < mPagerAdapter.getCount() - 1) {
            AppPrefs.getPracticePrefs().saveLastPosition(getPracticeMode(), subjectType.value(), pageIndex);

        }
        return false;
    }

    @Override
    protected boolean shouldShowExtraActions() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (subjectType != null) {
            // Defaults to 100 when the extra is missing. The dialog needs a known subject, and the
            // flag is set right after showing it, so it never appears again even if dismissed at
            // once.
            int questionCount = getIntent().getIntExtra(EXTRA_QUESTION_COUNT, 100);
            if (!AppPrefs.getInstance().isSafeCommonSenseDialogShown()) {
                SafeCommonSenseDialog.newInstance(questionCount).show(getSupportFragmentManager(), "SafeCommonSenseDialog");
                AppPrefs.getInstance().setSafeCommonSenseDialogShown(true);
            }
        }
        setTitle("安全文明常识");
    }


    @Override
    public void onAnsweredCall(BisQuestion bisQuestion) {
        boolean isRight = bisQuestion.isRight();
        updateAnswerProgress();
        updateBottomBar();
        // The answer is stored for the pager's current question, and the right and wrong counters
        // are then updated from the passed question.
        getmDbAccessor().saveAnswer(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId(), getCurrentQuestion().isRight());
        if (!isRight) {
            mWrongTimes++;
        } else {
            mRightTimes++;
        }
    }


    @Override
    protected void initBottomViewEvent() {
        super.initBottomViewEvent();
        // Hidden after the base class has set up the bottom bar; onPanelCollapsed applies the same
        // hiding again.
        hideFavoriteView();
    }


    /**
     * 隐藏收藏字样
     */
    public void hideFavoriteView() {
        if (mBottomBar != null && mBottomBar.getFavoriteViewContainer() != null) {
            mBottomBar.getFavoriteViewContainer().setVisibility(View.GONE);
        }
    }


    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.SafeCommonSencePracticeMode;
    }


    @Override
    public String getShotScreenUmengKey() {
        return getSubject() + "安全文明常识";
    }


    @Override
    public boolean displayTitle() {
        return false;
    }


    @Override
    public void onPanelCollapsed(View panel) {
        super.onPanelCollapsed(panel);
        hideFavoriteView();
    }
}
