package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.question.utils.AnswerCallback;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.widget.PracticeBottomToolBar;
import cn.branonex.drivingtest.widget.animLayout.AnimLinearLayout;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;
import cn.branonex.drivingtest.widget.dialog.QuestionTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the practice screens (order, random, wrong, favourite, local bank ...): one question
 * per page, the answer sheet, favourites and the answer counts of the session. The subclass picks
 * the questions ({@link #fillQuestionList()}, read off the main thread), their sheet and where to
 * start ({@link #getLastRememberPosition()}); page changes and answers come to it as hooks.
 * The subject comes in the "subject" extra (1 or 4).
 */
public abstract class PracticeActivity extends BaseActionBarActivity
        implements AnswerCallback, QuestionFragmentForExam.AnswerListener, ISimpleDialogListener {

    /** Request code of the session result asked on leaving. */
    public static final int REQUEST_RESULT = 0x5101;

    /**
     * Whether a practice screen already showed its VIP ad this run (the exam screen then skips its
     * own). No practice screen of this build shows one, so it stays false.
     */
    public static boolean showed;

    protected ArrayList<BisQuestion> questionList = new ArrayList<>();
    /** The same list as questionList. */
    protected ArrayList<BisQuestion> mQuestions = questionList;
    protected ArrayList<BisQuestion> mQuestionList = questionList;
    protected ArrayList<BisQuestion> practiceQuestions = questionList;

    protected SubjectType subjectType = SubjectType.Subject_1;
    /** The same subject as subjectType. */
    protected SubjectType subject = subjectType;
    protected SubjectType calculator = subjectType;
    protected SubjectType mCourseType = subjectType;
    protected SubjectType mSubject = subjectType;

    protected DbAccessor mDbAccessor;
    protected ViewPager mViewpager;
    protected QuestionPagerAdapter mPagerAdapter;
    /** The same adapter as mPagerAdapter. */
    protected QuestionPagerAdapter adapter;
    protected BaseAdapter mAnswerSheetAdapter;
    protected PracticeBottomToolBar mBottomBar;
    protected AnimLinearLayout mAnimLinearLayout;
    protected GridView mSheetGrid;

    protected int mRightTimes;
    protected int mWrongTimes;
    /** Page the practice reopens at, from getLastRememberPosition. */
    protected int savedPosition;
    protected int mLastPosition;
    /** Page shown before the current one's onPageChanged ends. */
    protected int currentPosition;
    /** The "memory points" entry of a category's questions, hidden unless a screen shows it. */
    protected View questionTipView;
    /** Holder of the toolbar's mode switch; screens that only review questions hide it. */
    protected View segmentContainer;
    /** Shown while the questions load, until {@link #onPostLoad()}. */
    protected LoadingDialog mLoadingDialog;
    /** Whether the screen only reviews answered questions (set before onCreate). */
    protected boolean mInReadMode;
    /** "VIP has no ads" hint, shown by the VIP screens. */
    protected AnimLinearLayout noGgLayout;
    /** Questions of the list not answered yet, as {@link #updateAnswerCounts()} last counted. */
    protected int unAnswerQuestionCount;

    private long questionStartTime;
    private volatile boolean answeredInSession;
    private boolean resultShown;

    public abstract BaseAdapter fillAnswerSheetAdapter();

    public abstract ArrayList<BisQuestion> fillQuestionList();

    public abstract PracticeMode getPracticeMode();

    public abstract int getLastRememberPosition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbAccessor = JKApplication.instance().getDbAccessor();
        setSubject(SubjectType.fromValue(getIntent().getIntExtra("subject", 1)));
        initData(savedInstanceState);
        readIntentExtras(savedInstanceState);
        onInitialize(savedInstanceState);
        initViews();
        loadQuestions();
    }

    protected void setSubject(SubjectType type) {
        subjectType = type;
        subject = type;
        calculator = type;
        mCourseType = type;
        mSubject = type;
    }

    /** Reads the screen's extras; runs before the views exist. */
    protected void initData(Bundle savedInstanceState) {
    }

    /** Reads the extras of the screen's caller; runs before the views exist. */
    protected void readIntentExtras(Bundle savedInstanceState) {
    }

    /** Second setup step, after initData (titles and modes). */
    protected void onInitialize(Bundle bundle) {
        if (displayTitle()) {
            setTitle(getSubject() + "练习");
        }
    }

    /** Builds the screen: pager, answer sheet and bottom bar. */
    protected void initViews() {
        setContentView(R.layout.activity_question_practice);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mViewpager = findViewById(R.id.practice_viewpager);
        mSheetGrid = findViewById(R.id.practice_sheet_grid);
        mBottomBar = findViewById(R.id.practice_bottom_bar);
        mAnimLinearLayout = findViewById(R.id.practice_last_position_tip);
        mAnimLinearLayout.setText("已为你定位到上次练习的位置");
        questionTipView = findViewById(R.id.practice_question_tip);
        segmentContainer = findViewById(R.id.practice_segment_container);
        noGgLayout = findViewById(R.id.practice_no_ad_tip);
        mLoadingDialog = new LoadingDialog(this);
        questionTipView.setOnClickListener(v -> openQuestionTip());
        mBottomBar.getSheetView().setOnClickListener(v -> toggleSheetPanel());
        mBottomBar.getFavoriteViewContainer().setOnClickListener(v -> toggleFavorite());
        mSheetGrid.setOnItemClickListener((parent, view, position, id) -> {
            mViewpager.setCurrentItem(position, false);
            toggleSheetPanel();
        });
        initBottomViewEvent();
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int old = mLastPosition;
                mLastPosition = position;
                QuestionFragmentForExam.currentPosition = position;
                resetPageState();
                if (!onPageChanged(position, old)) {
                    updateProgress();
                }
                currentPosition = position;
                updateFavoriteState();
                if (mAnswerSheetAdapter != null) {
                    mAnswerSheetAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadQuestions() {
        if (useCustomAsyncLoader()) {
            // The screen loads its questions itself and hands them on through the adapter.
            showQuestions(null);
            return;
        }
        mLoadingDialog.show();
        BackgroundExecutor.getInstance().execute(() -> {
            final ArrayList<BisQuestion> list = fillQuestionList();
            runOnUiThread(() -> {
                if (!isActivityDead()) {
                    showQuestions(list);
                }
            });
        });
    }

    /** The bottom bar's controls are set up; a screen may hide some of them. */
    protected void initBottomViewEvent() {
    }

    /** Whether the screen offers the actions beside the practice (sharing, settings). */
    protected boolean shouldShowExtraActions() {
        return true;
    }

    private void showQuestions(ArrayList<BisQuestion> list) {
        questionList.clear();
        if (list != null) {
            questionList.addAll(list);
        }
        mPagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionList);
        adapter = mPagerAdapter;
        mViewpager.setAdapter(mPagerAdapter);
        mAnswerSheetAdapter = fillAnswerSheetAdapter();
        mSheetGrid.setAdapter(mAnswerSheetAdapter);
        onQuestionsLoaded();
        onQuestionListLoaded();
        onPostLoad();
    }

    /** The list of questions changed: the sheet, counts and the remembered page follow it. */
    protected void onQuestionListLoaded() {
        if (mAnswerSheetAdapter != null) {
            mAnswerSheetAdapter.notifyDataSetChanged();
        }
        savedPosition = Math.max(0, Math.min(getLastRememberPosition(), questionList.size() - 1));
        QuestionFragmentForExam.currentPosition = 0;
        updateProgress();
        updateFavoriteState();
        backToLastPosition();
        resetPageState();
    }

    /** Shows or hides the loading dialog. */
    protected void setLoading(boolean loading) {
        if (loading) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog.dismiss();
        }
    }

    /** Whether the screen loads its questions itself instead of {@link #fillQuestionList()}. */
    public boolean useCustomAsyncLoader() {
        return false;
    }

    /** Whether the question's page takes an answer (a screen that only shows questions says no). */
    public boolean isAnswerable(int questionId, int course) {
        return true;
    }

    /** Whether the pages show how many learners get their question wrong. */
    public boolean isRankEnable() {
        return false;
    }

    /** Share of learners (in percent) who get the question wrong, 0 when unknown. */
    public float getRank(int id) {
        return 0;
    }

    /** The text a page shows under its question when ranks are enabled. */
    public String getTipsText(BisQuestion model) {
        return "";
    }

    /** Redraws the bottom bar's counts. */
    protected void refreshBottomBar() {
        updateProgress();
    }

    /** The questions are on screen at the remembered page. */
    public void onPostLoad() {
        mLoadingDialog.dismiss();
    }

    /** The questions are on screen (before the remembered page is opened). */
    protected void onQuestionsLoaded() {
    }

    /**
     * A new page is shown. Returns true when the subclass has updated the bottom bar itself;
     * otherwise the progress text is updated here.
     */
    public boolean onPageChanged(int position, int oldPosition) {
        return false;
    }

    /** Opens the memory points of the questions' category. */
    public void openQuestionTip() {
    }

    /** Opens the remembered page, with the "last position" hint. */
    public void backToLastPosition() {
        if (savedPosition > 0 && savedPosition < questionList.size()) {
            mViewpager.setCurrentItem(savedPosition, false);
            mAnimLinearLayout.animShow();
        }
    }

    /** Position of a remembered page index, kept inside the list. */
    public int findLastQuestionIndex(int position) {
        if (questionList.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, questionList.size() - 1);
    }

    /** Position of the question with the remembered id, 0 if it is not in the list. */
    public int findLastQuestionIndex(String questionId) {
        for (int i = 0; i < questionList.size(); i++) {
            if (String.valueOf(questionList.get(i).getQuestionId()).equals(questionId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * An answer was given on a page: counts it, stores it (this mode's answer and the answer record
     * at once, then the wrong-question book) and refreshes the sheet and the counts.
     */
    @Override
    public void onAnsweredCall(BisQuestion question) {
        if (question == null) {
            return;
        }
        final boolean right = question.isRight();
        if (right) {
            mRightTimes++;
        } else {
            mWrongTimes++;
        }
        markQuestionAnswered();
        long elapsed = System.currentTimeMillis() - questionStartTime;
        question.setUsed_time((int) Math.max(1, elapsed / 1000));
        question.setStatus(1);
        saveAnswerRecord();
        final int course = question.getCourse() != 0 ? question.getCourse() : subjectType.databaseValue();
        final int id = question.getQuestionId();
        if (!right) {
            BackgroundExecutor.getInstance().execute(() -> mDbAccessor.addWrongQuestion(course, id));
        }
        refreshCurrentPage();
    }

    /**
     * Stores the answer of the current question as this practice mode's answer, so the mode's
     * counts and the answered state when the practice is opened again include it.
     */
    protected void saveAnswerRecord() {
        BisQuestion question = getCurrentQuestion();
        if (question == null) {
            return;
        }
        PracticeRecord record = new PracticeRecord();
        record.setCourse(question.getCourse() != 0 ? question.getCourse() : subjectType.databaseValue());
        record.setQuestionId(question.getQuestionId());
        record.setUserAnswer(question.getChooses());
        record.setAnswerRight(question.isRight());
        record.setUsed_time(question.getUsed_time());
        record.setStatus(question.getStatus());
        record.setAnswer_mode(getPracticeMode().index());
        mDbAccessor.saveAnswerRecord(record);
        mDbAccessor.updateQuestionRecord(record);
    }

    /** Marks the session answered and stores the current question's answer in this mode. */
    protected void updateAnswerProgress() {
        markQuestionAnswered();
        saveAnswerRecord();
    }

    /** Redraws the bottom bar's counts, the sheet and the page. */
    protected void updateBottomBar() {
        refreshCurrentPage();
    }

    /** Notes that this session has answers (the result is offered on leaving). */
    protected void markQuestionAnswered() {
        answeredInSession = true;
    }

    public int getAnsweredCount() {
        return mRightTimes + mWrongTimes;
    }

    /** Redraws the sheet, the counts and the current page's state (on the main thread). */
    protected void refreshCurrentPage() {
        runOnUiThread(() -> {
            if (isActivityDead() || mViewpager == null) {
                return;
            }
            if (mAnswerSheetAdapter != null) {
                mAnswerSheetAdapter.notifyDataSetChanged();
            }
            mBottomBar.setAnswerStatistics(mRightTimes, mWrongTimes, questionList.size());
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof QuestionFragmentForExam
                        && ((QuestionFragmentForExam) fragment).getPagerPosition() == mViewpager.getCurrentItem()) {
                    ((QuestionFragmentForExam) fragment).showAnsweredState();
                }
            }
        });
    }

    /** A new page starts: its answer time counts from now. */
    protected void resetPageState() {
        questionStartTime = System.currentTimeMillis();
    }

    /** Forgets every answer of the listed questions and the session counts. */
    protected void clearAllRecord() {
        deleteDbRecord();
        for (BisQuestion question : questionList) {
            question.setAnswered(false);
            question.setRight(false);
            question.setChooses(null);
        }
        mRightTimes = 0;
        mWrongTimes = 0;
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        refreshCurrentPage();
    }

    /** Opens or closes the answer sheet. */
    protected void toggleSheetPanel() {
        if (mSheetGrid.getVisibility() == View.VISIBLE) {
            mSheetGrid.setVisibility(View.GONE);
            onPanelCollapsed(mSheetGrid);
        } else {
            if (mAnswerSheetAdapter != null) {
                mAnswerSheetAdapter.notifyDataSetChanged();
            }
            mSheetGrid.setVisibility(View.VISIBLE);
            onPanelExpanded(mSheetGrid);
        }
    }

    public void onPanelExpanded(View panel) {
    }

    public void onPanelCollapsed(View panel) {
    }

    private void updateProgress() {
        if (mBottomBar != null && mViewpager != null) {
            int total = mPagerAdapter != null ? mPagerAdapter.getCount() : 0;
            mBottomBar.setProgress(total == 0 ? "0/0" : String.format("%d/%d", mViewpager.getCurrentItem() + 1, total));
            mBottomBar.setAnswerStatistics(mRightTimes, mWrongTimes, total);
        }
    }

    /** Shows whether the current question is a favourite. */
    protected void updateFavoriteState() {
        BisQuestion question = getCurrentQuestion();
        if (mBottomBar != null && question != null) {
            mBottomBar.setFavorite(question.isFavorite());
        }
    }

    private void toggleFavorite() {
        final BisQuestion question = getCurrentQuestion();
        if (question == null) {
            return;
        }
        final boolean favorite = !question.isFavorite();
        question.setFavorite(favorite);
        final int course = question.getCourse() != 0 ? question.getCourse() : subjectType.databaseValue();
        BackgroundExecutor.getInstance().execute(() -> {
            if (favorite) {
                mDbAccessor.addFavorite(question.getQuestionId(), course);
            } else {
                mDbAccessor.removeFavorite(question.getQuestionId(), course);
            }
        });
        updateFavoriteState();
    }

    public BisQuestion getCurrentQuestion() {
        if (mViewpager == null || questionList.isEmpty()) {
            return null;
        }
        int index = mViewpager.getCurrentItem();
        return index >= 0 && index < questionList.size() ? questionList.get(index) : null;
    }

    public DbAccessor getmDbAccessor() {
        return mDbAccessor;
    }

    public int getCourse() {
        return subjectType.value();
    }

    /** The subject's short name, e.g. "科一". */
    public String getSubject() {
        return subjectType.getUmengName();
    }

    public long getQuestionStartTime() {
        return questionStartTime;
    }

    /** Whether a right answer moves on by itself (the user's setting, on by default). */
    public boolean needAutoNextQuestion() {
        return getCommonPref().getBoolean("QUESTIONTRUETHENNEXT", true);
    }

    /**
     * On leaving with answers in this session, offers the session result once (continue or
     * leave). Returns true while that dialog holds the back key.
     */
    public boolean needShowResultDialog() {
        if (!answeredInSession || resultShown || getAnsweredCount() == 0) {
            return false;
        }
        resultShown = true;
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle("本次练习")
                .setMessage(String.format("共答%d题，答对%d题，答错%d题", getAnsweredCount(), mRightTimes, mWrongTimes))
                .setPositiveButtonText("继续练习")
                .setNegativeButtonText("退出")
                .setRequestCode(REQUEST_RESULT)
                .show();
        return true;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == REQUEST_RESULT) {
            finish();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /** Told of each answer after {@link #onAnsweredCall(BisQuestion)}: right or not, and the id. */
    @Override
    public void onAnsweredCall(boolean right, String questionId) {
        updateAnswerCounts();
    }

    /** Counts the questions not answered yet and shows the counts; returns that number. */
    protected int updateAnswerCounts() {
        unAnswerQuestionCount = Math.max(0, questionList.size() - getAnsweredCount());
        mBottomBar.setCounts(mRightTimes, mWrongTimes, questionList.size());
        return unAnswerQuestionCount;
    }

    /** Redraws the answered state of the sheet and the current page. */
    protected void updateAnswerState() {
        refreshCurrentPage();
    }

    /** The page the practice reopens at. */
    public int getPosition() {
        return savedPosition;
    }

    public int findLastQuestionIndexByQuestionId(int questionId) {
        return findLastQuestionIndex(String.valueOf(questionId));
    }

    /** Loads the questions again (e.g. the next lesson). */
    public void reLoadQuestions() {
        loadQuestions();
    }

    /** Forgets the stored answers of the listed questions (with the answers on screen). */
    public void deleteDbRecord() {
    }

    public boolean isNeedDisplayBannerView() {
        return true;
    }

    /** The user swiped on past the last page. */
    public void lastPageAndRightScroll() {
    }

    /** Leaves the practice. */
    public void exit() {
        finish();
    }

    /** Stores that this practice was done (for the learn page's shortcuts). */
    public void savePracticeRecordFlag() {
    }

    /** Removes the current question from the wrong-question book (wrong practice only). */
    public void removeErrorQuestion() {
    }

    public boolean showSmartEntrance() {
        return false;
    }

    public boolean isShowHint() {
        return true;
    }

    /** The tips dialog on screen, if any; a guide waits for it to close. */
    protected QuestionTipsDialog mTipsDialog;

    /** Whether a page may offer the tips of a question the user keeps getting wrong. */
    public boolean isShowNeedQuestionTipsDialog() {
        return true;
    }

    /** Whether the mode switch (answer or recite) is offered. */
    public boolean showChangedModel() {
        return true;
    }

    /** Whether this screen sets the default title. */
    public boolean displayTitle() {
        return true;
    }

    public boolean isNeedLightSensor() {
        return true;
    }

    /** Whether the VIP topic entry is shown for the knowledge point (wrong practice only). */
    public boolean isShowVipTheme(String knowledgeId) {
        return false;
    }

    public boolean isAllWrongPractice() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (getAnsweredCount() > 0) {
            savePracticeRecordFlag();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Pages of the practice, one question each; pages can be removed (wrong practice). */
    public static class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        private final List<BisQuestion> questions;

        public QuestionPagerAdapter(FragmentManager fm, List<BisQuestion> questions) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.questions = new ArrayList<>(questions);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return QuestionFragmentForExam.newInstance(questions.get(position), position, true);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /** Shows the given questions instead. */
        public void setData(List<BisQuestion> list) {
            questions.clear();
            questions.addAll(list);
            notifyDataSetChanged();
        }

        /** Drops the page at the position; call notifyDataSetChanged afterwards. */
        public void removeItem(int position) {
            if (position >= 0 && position < questions.size()) {
                questions.remove(position);
            }
        }
    }
}
