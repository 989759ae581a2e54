/*
 * Runs a practice session over questions the user previously got wrong, taking them from an id
 * list, a chapter, or the whole wrong-question table, depending on intent extras read in initData.
 * fillQuestionList loads the list and, while the paid-user tip is still due, gathers the knowledge
 * points behind the id list; onQuestionsLoaded turns those into a tip dialog. Each answer is
 * recorded on a background executor, which updates the wrong-question table and the session
 * counters, then posts a completion check back to the UI thread. The position is saved to
 * preferences on every page change and read back by getLastRememberPosition to resume the session.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.QuestionRecord;
import cn.branonex.drivingtest.model.question.SubKnowledge;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.ChapterTextUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LaunchHelper;
import cn.branonex.drivingtest.widget.WrongQuestionReviewDialog;
import cn.branonex.drivingtest.widget.dialog.WrongTipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class WrongQuestionPracticeActivity extends PracticeActivity {
    /**
     * Id list string passed unchanged to the database lookups; it selects the question list only
     * when newWrong is set, but the knowledge-point lookup in fillQuestionList receives it in
     * every mode.
     */
    private String newWrongIds;

    public static final String FROMTYPE = "fromType";

    //来源类型
    public static final int FROMTYPE_MYWRONGFRAGMENT = 1;
    public static final int FROMTYPE_ZIGEZHENG = 2;
    /**
     * Sessions from a practice result use bottom bar mode 6 instead of 3, and their correct
     * answers never trigger automatic removal from the wrong list.
     */
    public static final int FROMTYPE_PRACTICE_RESULT = 3;
    //考点
    public static final int FROMTYPE_MYWRONGPOINT = 5;

    public static final String EXTRA_NEWWRONGIDS = "extra_load_newwrongIds";

    /**
     * 此方式用以确定activity是处理哪种特定的内容
     */
    public static final int CHAPTER_TAG = 1;
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_CHAPTER = "chapter";

    public static final String EXTRA_LOAD_NEWWRONG = "extra_load_newwrong";

    /**
     * Request code that onPositiveButtonClicked treats as "delete the current question"; code 10
     * there clears all records instead.
     */
    static final int POSITIVE_DELETE_CODE = 9;

    boolean newWrong = false;

    int fromType;
    private int vipFlag;

    /**
     * True for new-wrong sessions, and for all-wrong sessions from the second entry on; it gates
     * the tip dialog in onQuestionsLoaded.
     */
    private boolean wrongTipShown;
    private List<SubKnowledge> subKnowledgeList;
    private int questionCount;
    /**
     * A set, so a question shared by several knowledge points is counted only once in
     * knowledgeIdCount.
     */
    private HashSet<Integer> knowledgeIds;
    private long knowledgeIdCount = 0;

    int extraTag;
    String chapter;

    /**
     * 统计创建时间早于上次记录时间的题目数量
     */
    private int countQuestionsBefore(int dialogTopicPosition) {
        // Counting starts from the passed position, and the saved creation time is read before the
        // empty check; a null or empty list returns 0 whatever the start. The loop relies on
        // questions being ordered by creation time. With a saved time of 100 and times 50, 80,
        // 100, 120, the first two are counted, 100 neither counts nor stops the loop, and 120 ends
        // it, giving start + 2.
        int count = dialogTopicPosition;
        int currentTime = AppPrefs.practice().getLastCreateTime(getCourse(), chapter, newWrong);
        if (mQuestions == null || mQuestions.size() <= 0) {
            return 0;
        }
        for (BisQuestion question : mQuestions) {
            int createTime = question.createTime;
            if (createTime < currentTime) {
                count++;
            }
            //遇到更晚创建的题目时提前结束
            if (createTime > currentTime) {
                break;
            }
        }
        return count;
    }

    /**
     * 错题全部刷完之后提示弹框
     */
    private void checkAllWrongDone() {
        // Fires only once the right and wrong counters together reach the list size and extraTag
        // is 0, which excludes chapter mode. Each fillQuestionList call here queries the database
        // again. Lists under 10 questions get no dialog.
        if (mWrongTimes + mRightTimes == fillQuestionList().size() && extraTag == 0) {
            if (fillQuestionList().size() >= 10) {
                showReviewDialog(fillQuestionList().size());
                LaunchHelper.start(this, 6);
                EventTracker.onEvent(JKApplication.instance(), "688_comelete_all_wrong_question_alert", "弹框展示");
            }
        }
    }

    /**
     * 保存答题结果
     */
    private void recordAnswerResult(final BisQuestion bisQuestion, final boolean isRight) {
        // Runs on the background executor, so the counters and database are updated before
        // checkAllWrongDone is posted.
        markQuestionAnswered();
        getmDbAccessor().recordAnswer(bisQuestion.getCourse(), bisQuestion.getQuestionId(), isRight);

        if (!isRight) {
            mWrongTimes++;
            getmDbAccessor().addWrongQuestion(bisQuestion.getCourse(), bisQuestion.getQuestionId());
        } else {
            mRightTimes++;
            if (fromType != FROMTYPE_PRACTICE_RESULT) {
                // The threshold comes from online config, and 0 or below disables removal. With a
                // threshold of 3, the question leaves the wrong list once its stored right count
                // is 3 or more.
                int auto_delete_error = AppPrefs.online().getInt("auto_delete_error_after_times", 0);
                //经常做对自动移除错题库
                if (auto_delete_error > 0) {
                    QuestionRecord answer = getmDbAccessor().getAnswerRecord(bisQuestion.getCourse(), bisQuestion.getQuestionId());
                    if (answer != null) {
                        if (answer.getRights() >= auto_delete_error) {
                            getmDbAccessor().removeWrongQuestion(bisQuestion.getCourse(), bisQuestion.getQuestionId());
                        }
                    }
                }
            }
        }

        // The completion check may show a dialog, so it is posted to the UI thread instead of
        // running on the executor thread.
        runOnUiThread(this::checkAllWrongDone);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeWronglib;
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public boolean isShowHint() {
        return false;
    }

    @Override
    public void backToLastPosition() {
        // Acts only when a remembered position above 0 exists; it then jumps to the first page
        // without animation and calls animShow on mAnimLinearLayout.
        if (mLastPosition > 0) {
            mViewpager.setCurrentItem(0, false);
            mAnimLinearLayout.animShow();
        }
    }

    @Override
    public void removeErrorQuestion() {
        if (getCurrentQuestion() == null) {
            return;
        }

        // The database row, pager page and list entry are all removed using
        // mViewpager.getCurrentItem(), so the pager and list stay aligned.
        mDbAccessor.removeWrongQuestion(mCourseType.databaseValue(), getCurrentQuestion().getQuestionId());
        mPagerAdapter.removeItem(mViewpager.getCurrentItem());
        mQuestions.remove(mViewpager.getCurrentItem());
        // Removing the last question resets the saved position to 0 and closes the screen.
        if (mQuestions.size() <= 0) {
            saveLastPosition(0);
            finish();
            return;
        }
        mAnswerSheetAdapter.notifyDataSetChanged();
        mPagerAdapter.notifyDataSetChanged();
        refreshCurrentPage();
        // Progress is 1-based, e.g. "3/7" for the third of seven remaining pages.
        mBottomBar.setProgressText(String.format("%d/%d", mViewpager.getCurrentItem() + 1, mPagerAdapter.getCount()));
    }

    @Override
    public boolean onPageChanged(int newPosition, int oldPosition) {
        resetPageState();
        // Every page change persists the new position, so the session can resume there.
        saveLastPosition(newPosition);

        return false;
    }

    private void saveLastPosition(int position) {
        // Chapter mode stores the plain page index under the chapter key. Other modes ignore the
        // index and store the current question's id and creation time, or 0 and 0 when there is no
        // question or no creation time, which sends getLastRememberPosition down its creation-time
        // branch.
        if (extraTag == CHAPTER_TAG && !TextUtils.isEmpty(chapter)) {
            AppPrefs.practice().putInt(getChapterPrefKey(), position);
        } else {
            BisQuestion question = getCurrentQuestion();
            if (question != null && question.createTime > 0) {
                AppPrefs.practice().saveLastQuestion(getCourse(), question.getQuestionId(), question.createTime, chapter, newWrong);
            } else {
                AppPrefs.practice().saveLastQuestion(getCourse(), 0, 0, chapter, newWrong);
            }
        }
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, mQuestions, mViewpager);
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        // The knowledge-point lookup runs only if four things hold: the tip is not yet marked
        // shown, it has been shown fewer than three times, the user flag is 1, and the course has
        // no VIP stage or has finished it. onQuestionsLoaded repeats these checks.
        boolean vipShown = AppPrefs.common().getBoolean(PrefKeys.WRONG_TIP_SHOWN, false);
        int count = AppPrefs.common().getInt(PrefKeys.WRONG_TIP_SHOW_COUNT, 0);
        if (!vipShown && count < 3 && vipFlag == 1
                && (!VipSubjectStageAgent.getInstance().hasStage(getCourse()) || VipSubjectStageAgent.getInstance().isStageFinished(getCourse()))) {
            // The lookups share one transaction. Any exception is swallowed, keeping whatever
            // fields were already set, and endTransaction always runs in finally.
            mDbAccessor.db.beginTransaction();
            try {
                subKnowledgeList = mDbAccessor.getSubKnowledgesByQuestionIds(mCourseType.databaseValue(), newWrongIds);
                if (subKnowledgeList.size() > 0) {
                    knowledgeIds = new HashSet<>();
                    for (SubKnowledge subKnowledge : subKnowledgeList) {
                        mDbAccessor.collectKnowledgeQuestionIds(subKnowledge.sub_knowledge_id, mCourseType.databaseValue(), vipFlag, knowledgeIds);
                    }
                    knowledgeIdCount = knowledgeIds.size();
                }
                mDbAccessor.db.setTransactionSuccessful();
            } catch (Exception ignored) {
            } finally {
                mDbAccessor.db.endTransaction();
            }
        }

        ArrayList<BisQuestion> questionList;
        // An explicit id list takes priority over a chapter, and a chapter over the whole wrong
        // table.
        if (newWrong) {
            questionList = mDbAccessor.getQuestionsByIds(mCourseType.databaseValue(), newWrongIds);
        } else if (!TextUtils.isEmpty(chapter)) {
            questionList = mDbAccessor.getWrongQuestionsByChapter(mCourseType.databaseValue(), chapter);
        } else {
            questionList = mDbAccessor.getWrongQuestions(mCourseType.databaseValue());
        }
        // Kept for onQuestionsLoaded, which needs at least 5 questions before showing the tip.
        questionCount = questionList.size();
        return questionList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Read before super.onCreate, so the tag is already set for any of these overrides that
        // run during it. fromType, used just below, is assigned in initData.
        extraTag = getIntent().getIntExtra(EXTRA_TAG, 0);
        super.onCreate(savedInstanceState);
        // Mode 6 for sessions from a practice result and 3 otherwise; onPanelCollapsed restores
        // the same choice.
        if (fromType == FROMTYPE_PRACTICE_RESULT) {
            mBottomBar.setMode(6);
        } else {
            mBottomBar.setMode(3);
        }
    }

    /**
     * 返回上次做题的位置
     */
    @Override
    public int getLastRememberPosition() {
        int pos = 0;
        // Chapter mode returns the stored index directly. Otherwise the saved question id is
        // searched for in the list. A miss leaves pos at 0 and falls back to counting by creation
        // time. A match at index 0 does the same, since it also leaves pos at 0.
        if (extraTag == CHAPTER_TAG && !TextUtils.isEmpty(chapter)) {
            pos = AppPrefs.practice().getInt(getChapterPrefKey(), 0);
        } else {
            int lastId = AppPrefs.practice().getLastQuestionId(getCourse(), chapter, newWrong);

            if (lastId != 0) {

                if (mQuestions != null && mQuestions.size() > 0) {
                    for (int i = 0; i < mQuestions.size(); i++) {
                        BisQuestion question = mQuestions.get(i);
                        if (question.getQuestionId() == lastId) {
                            pos = i;
                            break;
                        }
                    }

                    if (pos == 0) {
                        //未找到对应题目时按创建时间推算位置
                        pos = countQuestionsBefore(pos);
                    }
                }


            } else {
                // A saved id of 0 means saveLastPosition stored 0 and 0, so the position is
                // derived from the saved creation time alone.
                pos = countQuestionsBefore(pos);
            }

        }
        return pos;
    }

    @Override
    public void onAnsweredCall(BisQuestion question) {
        // The result and current question are captured on the UI thread before the hand-off, so
        // the background record uses the page that was answered even if the user moves on.
        final boolean isRight = question.isRight();
        refreshCurrentPage();
        final BisQuestion bisQuestion = getCurrentQuestion();
        BackgroundExecutor.getInstance().execute(() -> recordAnswerResult(bisQuestion, isRight));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Extras are read after super.initData; newWrong, chapter and fromType decide the question
        // source, the position keys and the bottom bar mode.
        newWrong = getIntent().getBooleanExtra(EXTRA_LOAD_NEWWRONG, false);
        newWrongIds = getIntent().getStringExtra(EXTRA_NEWWRONGIDS);
        chapter = getIntent().getStringExtra(EXTRA_CHAPTER);
        fromType = getIntent().getIntExtra(FROMTYPE, 0);
        vipFlag = AppPrefs.common().getVipFlag();
        if (newWrong) {
            wrongTipShown = true;
            setTitle("最新错题");
        } else if (fromType == FROMTYPE_MYWRONGPOINT) {
            setTitle("我的错题");
        } else {
            getCommonPref().putBoolean(PrefKeys.WRONG_PRACTICE_ENTERED, true);
            // Only the all-wrong branch stores entry flags. On the first entry ALL_WRONG_ENTERED
            // reads false, so wrongTipShown stays false and the flag is set; the tip can therefore
            // appear from the second entry on. Knowledge-point sessions leave wrongTipShown false.
            wrongTipShown = getCommonPref().getBoolean(PrefKeys.ALL_WRONG_ENTERED, false);
            if (!wrongTipShown) {
                getCommonPref().putBoolean(PrefKeys.ALL_WRONG_ENTERED, true);
            }
            setTitle("全部错题");
        }
        // Records the entry time in milliseconds on every entry, whatever the source.
        getCommonPref().putLong("v740_wrong_practice_last_enter_time", System.currentTimeMillis());
    }

    @Override
    protected void onQuestionsLoaded() {
        boolean vipShown = AppPrefs.common().getBoolean(PrefKeys.WRONG_TIP_SHOWN, false);
        int count = AppPrefs.common().getInt(PrefKeys.WRONG_TIP_SHOW_COUNT, 0);
        // Requires wrongTipShown, at least one knowledge point and at least 5 questions, plus the
        // same gating as fillQuestionList.
        if (wrongTipShown && subKnowledgeList != null && subKnowledgeList.size() > 0 && questionCount >= 5 && !vipShown && count < 3 && vipFlag == 1
                && (!VipSubjectStageAgent.getInstance().hasStage(getCourse()) || VipSubjectStageAgent.getInstance().isStageFinished(getCourse()))) {
            StringBuilder builder = new StringBuilder();
            builder.append("涉及");
            // One or two points are all listed, e.g. "涉及A、B2个考点". With more, only the first three
            // appear before the total, so four points give "涉及A、B、C等4个考点".
            if (subKnowledgeList.size() <= 2) {
                for (int i = 0; i < subKnowledgeList.size(); i++) {
                    if (i == subKnowledgeList.size() - 1) {
                        builder.append(subKnowledgeList.get(i).sub_title).append(subKnowledgeList.size()).append("个考点");
                        break;
                    }
                    builder.append(subKnowledgeList.get(i).sub_title).append("、");
                }
            } else {
                for (int i = 0; i < subKnowledgeList.size(); i++) {
                    if (i <= 2) {
                        if (i == 2) {
                            builder.append(subKnowledgeList.get(i).sub_title).append("等").append(subKnowledgeList.size()).append("个考点");
                            break;
                        }
                        builder.append(subKnowledgeList.get(i).sub_title).append("、");
                    }
                }
            }

            WrongTipDialog tipDialog = WrongTipDialog.newInstance();
            tipDialog.setData(questionCount, builder.toString(), (int) knowledgeIdCount, getCourse());
            JkDialogManager.show(1, tipDialog);

            // Marking the tip shown blocks it from then on, since both gating checks test
            // WRONG_TIP_SHOWN; the show counter is also increased.
            AppPrefs.common().putBoolean(PrefKeys.WRONG_TIP_SHOWN, true);
            AppPrefs.common().putInt(PrefKeys.WRONG_TIP_SHOW_COUNT, count + 1);
        }


    }

    @Override
    public boolean isShowVipTheme(String knowledgeId) {
        // Course 1 and other courses keep separate comma-separated id lists. With fewer than three
        // entries any knowledge id passes; otherwise the id must appear in the list.
        String[] ids = AppPrefs.common().getString(getCourse()==1?PrefKeys.VIP_THEME_IDS_COURSE_ONE:PrefKeys.VIP_THEME_IDS_COURSE_OTHER, "").split(",");
        boolean supportLength = false;
        if (ids.length < 3) {
            supportLength = true;
        } else {
            supportLength = Arrays.asList(ids).contains(knowledgeId);
        }
        // Also needs user flag 1 and an all-wrong session (no chapter, not new-wrong), plus the
        // same stage rule as the tip dialog.
        return vipFlag == 1 && TextUtils.isEmpty(chapter)
                && supportLength
                && !newWrong && (!VipSubjectStageAgent.getInstance().hasStage(getCourse()) || VipSubjectStageAgent.getInstance().isStageFinished(getCourse()));
    }

    @Override
    public boolean isAllWrongPractice() {
        // True only when neither an id list nor a chapter narrowed the session.
        return !newWrong && TextUtils.isEmpty(chapter);
    }

    /**
     * 章节练习位置的存储键
     */
    String getChapterPrefKey() {
        // With course value 1 the key is "chapter_1_" followed by the encoded chapter;
        // saveLastPosition and getLastRememberPosition both rely on this same key.
        return "chapter_" + mCourseType.value() + "_" + ChapterTextUtils.encode(chapter);
    }

    @Override
    public void onPanelExpanded(View panel) {
        super.onPanelExpanded(panel);
        // Mode 5 while the panel is expanded.
        mBottomBar.setMode(5);
    }

    @Override
    public void onPanelCollapsed(View panel) {
        super.onPanelCollapsed(panel);
        if (fromType == FROMTYPE_PRACTICE_RESULT) {
            mBottomBar.setMode(6);
        } else {
            mBottomBar.setMode(3);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Performs the same removal as removeErrorQuestion, but does not reset the saved position
        // or refresh the progress text.
        if (requestCode == POSITIVE_DELETE_CODE) {
            mDbAccessor.removeWrongQuestion(mCourseType.databaseValue(), getCurrentQuestion().getQuestionId());
            mPagerAdapter.removeItem(mViewpager.getCurrentItem());
            mQuestions.remove(mViewpager.getCurrentItem());
            if (mQuestions.size() <= 0) {
                finish();
                return;
            }
            mAnswerSheetAdapter.notifyDataSetChanged();
            mPagerAdapter.notifyDataSetChanged();
            refreshCurrentPage();
        } else if (requestCode == 10) {
            // Request 10 clears all records, then toggles the sheet panel.
            clearAllRecord();
            toggleSheetPanel();
        }
    }

    /**
     * Created lazily and reused, so repeated completion checks update one dialog rather than
     * creating new ones.
     */
    WrongQuestionReviewDialog reviewDialog;

    private void showReviewDialog(int count) {
        if (reviewDialog == null) {
            reviewDialog = WrongQuestionReviewDialog.newInstance();
        }
        // Shown only when it is not already added, the activity is not finishing and
        // JkDialogManager has no current dialog; the count is set even when it is not shown.
        if (!reviewDialog.isAdded() && !isFinishing() && JkDialogManager.INSTANCE.getCurrentDialog() == null) {
            JkDialogManager.show(1, reviewDialog);
        }
        if (reviewDialog != null) {
            reviewDialog.setQuestionCount(count);
        }
    }
}
