package cn.branonex.drivingtest.ui.experience;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ThemeHelper;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.utils.BackgroundExecutor;

import java.util.ArrayList;

/**
 * Base of the VIP experience screens: a few questions, one a page, answered with their explanation
 * shown; "下一题" moves on and, after the last page, asks to leave ({@link #onExitRequested()}). The
 * screen picks its questions ({@link #loadQuestions()}, read off the main thread) and its titles.
 * The extras: "subject" (1 or 4), "type" (the entry type), "fromType", "source", "totalCount" (VIP
 * members shown on the summary), "queslist" (ids of same-point questions) and "issetcurtheme".
 */
public abstract class BaseExperienceActivity extends BaseActionBarActivity
        implements QuestionFragmentForExam.AnswerListener {

    protected SubjectType subjectType = SubjectType.Subject_1;
    protected DbAccessor questionDb;
    protected ViewPager viewPager;
    protected QuestionsAdapter pagerAdapter;
    /** "1 question stands for n" hint above the page; opens the same-point questions. */
    protected TextView sameHintText;
    protected View rootView;
    protected View bottomView;
    protected ThemeHelper themeResolver;
    protected boolean isSetCurTheme;
    protected int entryType;
    protected int fromType;
    protected String source;
    protected int totalCount;
    protected String sameQuesIds;

    private final ArrayList<BisQuestion> questions = new ArrayList<>();

    public abstract ArrayList<BisQuestion> loadQuestions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionDb = mDbAccessor;
        themeResolver = ThemeHelper.getInstance(this);
        initExtras(getIntent().getExtras());
        setContentView(R.layout.activity_experience);
        initViews();
        BackgroundExecutor.getInstance().execute(() -> {
            final ArrayList<BisQuestion> list = loadQuestions();
            runOnUiThread(() -> {
                if (!isActivityDead()) {
                    showQuestions(list);
                }
            });
        });
    }

    /** Reads the screen's extras. */
    protected void initExtras(Bundle extras) {
        subjectType = SubjectType.fromValue(getIntent().getIntExtra("subject", 1));
        entryType = getIntent().getIntExtra("type", 0);
        fromType = getIntent().getIntExtra("fromType", 0);
        source = getIntent().getStringExtra("source");
        totalCount = getIntent().getIntExtra("totalCount", 0);
        sameQuesIds = getIntent().getStringExtra("queslist");
        isSetCurTheme = getIntent().getBooleanExtra("issetcurtheme", false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(R.id.experience_root);
        sameHintText = findViewById(R.id.experience_same_hint);
        sameHintText.setOnClickListener(v -> openSameQuesSite());
        bottomView = findViewById(R.id.experience_bottom);
        findViewById(R.id.experience_next).setOnClickListener(v -> nextPage());
        viewPager = findViewById(R.id.experience_pager);
        viewPager.setOnTouchListener((v, event) -> !isSwipeEnabled());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                QuestionFragmentForExam.currentPosition = position;
                BaseExperienceActivity.this.onPageSelected(position + 1);
                logPageOpen();
            }
        });
        setTitle(getTitleText());
    }

    private void showQuestions(ArrayList<BisQuestion> list) {
        questions.clear();
        if (list != null) {
            questions.addAll(list);
        }
        pagerAdapter = new QuestionsAdapter();
        viewPager.setAdapter(pagerAdapter);
        QuestionFragmentForExam.currentPosition = 0;
        if (!questions.isEmpty()) {
            onPageSelected(1);
        }
        logPageOpen();
    }

    /** Moves to the next question; after the last one the screen asks to leave. */
    public void nextPage() {
        if (viewPager.getCurrentItem() < questions.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            onExitRequested();
        }
    }

    /** The page (1 for the first) is shown. */
    public void onPageSelected(int position) {
    }

    @Override
    public void onAnsweredCall(boolean isRight, String questionId) {
        onAnswered(isRight, questionId);
    }

    /** A question was answered, right or not. */
    public void onAnswered(boolean right, String questionId) {
    }

    /** The user asks to leave (the title's back button, or past the last question). */
    public void onExitRequested() {
        finish();
    }

    @Override
    protected void onBackPressedTemp(boolean fromClickView) {
        if (fromClickView) {
            onExitRequested();
        } else {
            super.onBackPressedTemp(false);
        }
    }

    /** Counts that a page of the experience was opened. */
    public void logPageOpen() {
    }

    /** Opens the questions of the same point as the current one. */
    public void openSameQuesSite() {
    }

    public String getTitleText() {
        return "";
    }

    /** Whether the pages move by swiping (otherwise only by "下一题"). */
    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean isNightMode() {
        return false;
    }

    /** Which page of the experience this is, in the counted events. */
    public int getPageType() {
        return 0;
    }

    public int getSubjectValue() {
        return subjectType.value();
    }

    /** "科一" or "科四". */
    public String getSubjectLabel() {
        return subjectType.getUmengName();
    }

    /** One page a question, with the right answer and explanation once answered. */
    protected class QuestionsAdapter extends FragmentStatePagerAdapter {

        QuestionsAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
    }
}
