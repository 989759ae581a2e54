/*
 * Runs sequential practice over a subject's question list, with chapter-256 questions moved to the
 * front. Each answer updates streak counters and re-reads the right, wrong and unanswered counts
 * from the database on a background thread. It then, on the UI thread, opens the finish screen
 * when nothing is left or shows a rating prompt every few right answers. The page is saved on each
 * change and restored later, or a chapter's first open question is chosen. On finish, the last
 * computed counts are saved as JSON for the quick-entry tips.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.FastEnterTipsModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.FinishAllQuestionActivity;
import cn.branonex.drivingtest.ui.PracticeGuideActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter2;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.RatingPromptHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 顺序练习
 */
public class OrderPracticeActivity extends PracticeActivity {
    int fromType;
    int chapter;
    public static String FROM_TYPE = "from_type";
    public static String EXTRA_CHAPTER = "extra_chapter";
    public static final String V810_FIRST_ENTER = "810_first_enter";
    public static final int INAPP_TYPE = 1;

    private int sessionCorrect = 0;
    private int leftQueCount = 0;
    private int alreadyCount;
    private float rightRate;
    private int correctStreak = 0;

    /**
     * The overall correct rate of a subject's practice, in percent: the questions answered right
     * among all of them (right, wrong and not yet answered). Both subjects' exams count to 100, so
     * the course (database value) gives the same scale.
     */
    public static int calculateCorrectRate(int right, int wrong, int unanswered, int course) {
        // Integer division truncates the percentage. Example: 37 right, 8 wrong, 55 unanswered
        // gives a total of 100 and a rate of 37. With no questions the total is 0 and 0 is
        // returned instead of dividing.
        int total = right + wrong + unanswered;
        return total == 0 ? 0 : right * 100 / total;
    }

    public static Intent getIntentInstance(Context from, int course, int fromtype) {
        Intent intent;
        // The flag defaults to true and is cleared on the first call, so only the first call opens
        // this screen directly (with V810_FIRST_ENTER set); later calls return the practice
        // guide's intent.
        if (AppPrefs.commonPrefs().getBoolean(V810_FIRST_ENTER + "_order", true)) {
            AppPrefs.commonPrefs().putBoolean(V810_FIRST_ENTER + "_order", false);
            intent = new Intent(from, OrderPracticeActivity.class);
            intent.putExtra("subject", course);
            intent.putExtra(FROM_TYPE, fromtype);
            intent.putExtra(V810_FIRST_ENTER, true);
        } else {
            intent = PracticeGuideActivity.getIntentInstance(from, course);
        }
        return intent;
    }

    public static Intent getIntentInstance2(Context from, int course) {
        Intent intent = new Intent(from, OrderPracticeActivity.class);
        intent.putExtra("subject", course);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra(FROM_TYPE, 0);
        chapter = getIntent().getIntExtra(EXTRA_CHAPTER, 0);
    }

    @Override
    protected void onDestroy() {
        // Other screens are told a practice happened only if at least one question was answered.
        if (getAnsweredCount() > 0) {
            localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_PRACTICE_SUCCESS"));
        }
        super.onDestroy();
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeOrder;
    }

    @Override
    public boolean onPageChanged(int position, int oldPosition) {
        // The position is stored per practice mode and subject, and getLastRememberPosition reads
        // it back.
        AppPrefs.practicePrefs().saveLastPosition(getPracticeMode(), subject.value(), position);
        return false;
    }

    @Override
    public void onAnsweredCall(BisQuestion question) {
        super.onAnsweredCall(question);
        // The result is read on the calling thread and only the boolean goes to the background
        // task.
        final boolean right = question.isRight();
        BackgroundExecutor.getInstance().execute(() -> updateStatsAfterAnswer(right));
    }

    private void updateStatsAfterAnswer(final boolean isRight) {
        // Both counters are updated under this activity's lock, which checkFinishOrTip also holds
        // because it is synchronized.
        synchronized (this) {
            if (isRight) {
                sessionCorrect++;
                correctStreak++;
            } else {
                // A wrong answer ends the run; the best run is stored only if beaten. Example: the
                // best is 12 and this run reached 15, so 15 is saved and the run resets to 0.
                // correctStreak counts right answers and is reset only when the prompt is shown.
                int lastRecord = getUserPref().getBestCorrectCount();
                if (sessionCorrect > lastRecord) {
                    getUserPref().setBestCorrectCount(sessionCorrect);
                }
                sessionCorrect = 0;
            }
        }

        Map<String, Integer> map = getmDbAccessor().getPracticeResultCount(subject.databaseValue(), PracticeMode.DTPracticeModeOrder);
        this.leftQueCount = map.get("unanswered");
        int right = map.get("right");
        int wrong = map.get("wrong");
        this.alreadyCount = right + wrong;
        SubjectType course = subject;
        final int type = QuestionProgressUtil.calculateScore(course != null ? course.databaseValue() : 1);
        // Example: 30 right of 40 answered gives 75.0 and a rate of 75. If alreadyCount is 0, 0F/0
        // is NaN and the int cast gives 0.
        this.rightRate = right * 1F / alreadyCount * 100;
        int rate = (int) rightRate;
        final int left = leftQueCount;
        // The values are copied into finals so the UI-thread task sees this answer's snapshot. It
        // starts activities, so it must run on the main thread.
        runOnUiThread(() -> checkFinishOrTip(type, rate, left, isRight));
    }

    private synchronized void checkFinishOrTip(final int type, final int rate, final int left, final boolean isRight) {
        // With no unanswered question left the finish screen always wins over the rating prompt.
        // Example with an interval of 10: the tenth counted right answer shows the prompt unless
        // it has been disabled, and the count restarts at 0.
        if (left == 0) {
            // 练习完毕
            FinishAllQuestionActivity.enter(this, subject.value(), type, rate);
        } else if (correctStreak % RatingPromptHelper.getPromptInterval() == 0 && isRight
                && !AppPrefs.commonPrefs().getBoolean(PrefKeys.RATING_PROMPT_DISABLED, false)) {
            RatingPromptHelper.showPrompt(this);
            correctStreak = 0;
        }
    }

    @Override
    public int getLastRememberPosition() {
        // When entered from a chapter, this picks the chapter's first unanswered question, or its
        // first question if all are answered. The scan stops at the first question from a higher
        // chapter once the chapter has been reached.
        int index = -1;
        if (chapter > 0 && questionList != null) {
            int begin = -1;
            boolean found = false;
            // Example: chapter 3 holds indexes 10 to 19 and 10 to 13 are answered, so index 14 is
            // picked. If all are answered, begin (10) is used. If the chapter has no questions,
            // begin stays -1.
            for (int i = 0; i < questionList.size(); i++) {
                BisQuestion question = questionList.get(i);
                if (chapter == question.getChapter()) {
                    if (begin < 0) {
                        begin = i;
                    }
                    if (!question.isAnswered()) {//跳至第一道未作答的题目
                        index = i;
                        found = true;
                        break;
                    }
                } else if (begin >= 0 && question.getChapter() > chapter) {
                    break;
                }
            }
            if (!found) {
                index = begin;
            }
        }
        // 未从章节进入或章节内无题时，使用上次记录的位置
        return findLastQuestionIndex(index < 0 ? AppPrefs.practicePrefs().getLastPosition(getPracticeMode(), subject.value()) : index);
    }

    @Override
    protected void onBackPressedTemp(boolean isBackPressed) {
        // When opened from inside the app (from_type 1), back brings an existing main screen
        // forward instead of returning to the previous screen.
        if (isBackPressed && fromType == INAPP_TYPE) {
            Intent intent = new Intent(this, SlidingMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressedTemp(isBackPressed);
        }
    }

    @Override
    public void backToLastPosition() {
        super.backToLastPosition();
    }

    @Override
    public void finish() {
        try {
            // These are the values from the last background update, so they stay 0 if nothing was
            // answered this session. Any exception is caught so super.finish always runs.
            FastEnterTipsModel model = new FastEnterTipsModel();
            if (subject != null) {
                model.course = subject.value();
            }

            model.alreadyCount = alreadyCount;
            model.leftQueCount = leftQueCount;
            model.type = 1;
            model.rightRate = rightRate;
            Gson gson = new Gson();
            String tipsJson = gson.toJson(model);
            AppPrefs.practicePrefs().saveFastEnterTips(tipsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (needShowResultDialog()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        ArrayList<BisQuestion> list = mDbAccessor.getQuestions(subject.databaseValue(), getPracticeMode());
        ArrayList<BisQuestion> ordered = new ArrayList<>();
        // Chapter-256 questions are moved out while iterating, then the rest are appended, keeping
        // order inside each group. Example: chapters [1, 256, 2, 256] become [256, 256, 1, 2]. A
        // null or empty result gives an empty list.
        if (list != null && !list.isEmpty()) {
            Iterator<BisQuestion> iterator = list.iterator();
            while (iterator.hasNext()) {
                BisQuestion question = iterator.next();
                if (question.getChapter() == 256) { // 章节 256 的题目排在最前
                    ordered.add(question);
                    iterator.remove();
                }
            }
            ordered.addAll(list);
        }
        return ordered;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter2(this, questionList, mViewpager);
    }

    @Override
    public String getShotScreenUmengKey() {
        return getSubject() + "顺序练习";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean showSmartEntrance() {
        return true;
    }

    @Override
    public void savePracticeRecordFlag() {
        // The key gets the course appended, so each course keeps its own record of order practice
        // having been done.
        AppPrefs.commonPrefs().putString("KEY_ISDONEORDERPRACTICE" + getCourse(), getShotScreenUmengKey());
    }
}
