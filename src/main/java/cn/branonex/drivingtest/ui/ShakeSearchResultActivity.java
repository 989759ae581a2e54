/*
 * Pages through the questions passed in the intent, one QuestionFragmentForExam per page, starting
 * at the given position. As QuestionHost it lets the fragments move between pages, read the
 * current question, post delayed tasks and report each answer to updateCounter. That counter
 * starts at 10, drops by 2 on a wrong answer and rises by 1 on a right one; when it runs out, a
 * non-cancelable dialog shows how many answered questions are wrong. On finish the current page is
 * saved per subject, and onDestroy cancels posted tasks and unregisters the comment receiver.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CommentApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.ui.question.QuestionHost;
import cn.branonex.drivingtest.utils.PreferenceUtil;
import cn.branonex.drivingtest.widget.ConfirmDialog;
import cn.branonex.stats.PageTracker;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShakeSearchResultActivity extends FragmentActivity implements QuestionHost {

    public static final int REQUEST_POSITION = 101;
    public static final int REQUEST_SELECT = 102;
    public static final String ACTION_COMMENT_SUCCESS = "comment_success";



    /**
     * Intent extras read in onCreate: the parcelable question list, the title, the start page
     * (default 0) and the subject (default 1).
     */
    public static final String EXTRA_QUESTIONS = "aa_transcation_list";
    public static final String EXTRA_TITLE = "title_string";
    public static final String EXTRA_POSITION = "position_int";
    public static final String EXTRA_KM = "km";

    private ViewPager viewPager;
    /**
     * Answer budget kept between 0 and 10 by updateCounter.
     */
    int remaining = 10;
    

    List<BisQuestion> questions;
    int startPosition;
    int km;

    QuestionPagerAdapter pagerAdapter;
    Activity activity;
    private ConfirmDialog dialog;
    private JKApplication app;
    private DataManager dataManager;
    private CallbackHandler handler;
    private String title;

    private void initComponents() {
        activity = this;
        app = (JKApplication) this.getApplication();
        dataManager = app.getDataManager();
        viewPager = this.findViewById(R.id.view_pager);
        dialog = new ConfirmDialog(activity);
        // Not cancelable, so the dialog can only be left through its positive or negative button.
        dialog.setCancelable(false);
        handler = new CallbackHandler();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
        initComponents();

        questions = getIntent().getParcelableArrayListExtra(EXTRA_QUESTIONS);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        startPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        km = getIntent().getIntExtra(EXTRA_KM, 1);

        // The adapter holds this same list, so questions and pagerAdapter.questions refer to one
        // object.
        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questions);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new ResultPageChangeListener(this));

        dialog.setPositiveListener(new ContinueAnswerListener(this));
        dialog.setNegativeListener(new OpenWrongQuestionsListener(this));
        // Registered once here and unregistered in onDestroy, so a comment posted on a screen
        // above this one still reloads the comments.
        IntentFilter filter = new IntentFilter(ACTION_COMMENT_SUCCESS);
        registerReceiver(commentReceiver, filter);
    }
    /**
     * Initialized with the instance, before onCreate runs, so it already exists when onCreate
     * registers it.
     */
    public BroadcastReceiver commentReceiver = new CommentSuccessReceiver(this);
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PageTracker.onResume(this);
	}
	/**
	 * 在onPause()方法执行的时候，执行 MobclickAgent.onPause(this);
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		PageTracker.onPause(this);
	}
    @Override
    public void finish() {
    	// 科目一等于1， 科目四等于3
    	if(km == 1){
    		// Only subjects 1 and 3 keep a position; any other km saves nothing. The page is read
    		// before super.finish, while the pager is still in place.
    		PreferenceUtil.putInt(activity, "sxlx_position_km1", viewPager.getCurrentItem());
    	}else if(km == 3){
    		PreferenceUtil.putInt(activity, "sxlx_position_km3", viewPager.getCurrentItem());
    	}
        super.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes each runnable posted through postTask that has not run yet, so none fires after
        // the activity is destroyed.
        handler.cancelAll();
        pagerAdapter.questions.clear();
       
        unregisterReceiver(commentReceiver);
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public void navigateTo(int position) {
        // 0 advances one page from the current one; any other value n jumps to page n + 1, for
        // example 4 opens page 5.
        if (position == 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            viewPager.setCurrentItem(position + 1);
        }
    }

    @Override
    public void selectPage(int position) {
        // Out-of-range positions are ignored; valid ones switch pages without the scroll
        // animation.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public BisQuestion getCurrentQuestion() {
        return questions.get(viewPager.getCurrentItem());
    }

    @Override
    public void postTask(Runnable runnable, long delay) {
        handler.postTask(runnable, delay);
    }
    public void submitQuestion(final BisQuestion q){
    	if(q != null){
    		// Loads comments for the question with the fixed arguments 0 and 3 and the current
    		// subject; a null question does nothing.
    		CommentApi.loadComments(new SubmitQuestionCallback(this, q), q.getQuestionId(), 0, 3, km);
    	}
    }
    @Override
    public void updateCounter(boolean correct) {
        if (correct) {
            remaining++;
            // A right answer adds 1 but never lifts the budget above 10.
            if (remaining >= 10) {
                remaining = 10;
            }
        } else {
            // A wrong answer costs 2; when that would reach 0 or below, the budget becomes 0 and
            // the dialog opens. From 10, five wrong answers in a row go 8, 6, 4, 2, then 0 with
            // the dialog; at 0 each further wrong answer shows it again.
            if (remaining - 2 <= 0) {
                remaining = 0;

                int wrongCount = 0;
                for (BisQuestion q : questions) {
                    // Counts only answered questions with chosen options. The stored answer is
                    // split on commas; a different number of choices counts as wrong, otherwise
                    // each choice must appear in the answer string. For answer "A,C": choices A
                    // and C are right, A and B are wrong, A alone is wrong.
                    if (q.isAnswered()&& q.getChooses() != null) {
                        String[] choices = q.getAnswer().split(",");
                        if(choices.length != q.getChooses().length){
                        	wrongCount++;
                        	continue;
                        }
                        boolean isRight = true;
                        for (int i = 0; i < q.getChooses().length; i++) {
                            String answer = q.getChooses()[i];
                            if (q.getAnswer().indexOf(answer) == -1) {
                                isRight = false;
                            }
                        }

                        if (!isRight) {
                            wrongCount++;
                        }
                    }
                }

                dialog.setMessage(String.format(
                        "目前您总共已经做错%d题,是去错题库,还是继续?",
                        wrongCount
                ));
               
                dialog.setPositiveText("继续答题");
                dialog.setNegativeText("去错题库");
                dialog.show();
            } else {
                remaining -= 2;
            }
        }  
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_POSITION:
                    // The result's "position" extra counts from 1, so it is shifted to a 0-based
                    // page; when the extra is absent, page 0 is shown.
                    int position = data.getIntExtra("position", 1) - 1;
                    viewPager.setCurrentItem(position);
                    break;
            }
        }
    }

    /**
     * Carries a page index for a runnable to use when it runs.
     */
    static abstract class PositionRunnable implements Runnable {

        public int position;

        public PositionRunnable(int position) {
            this.position = position;
        }

    }

    public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        private List<BisQuestion> questions;

        public QuestionPagerAdapter(FragmentManager fm, List<BisQuestion> questions) {
            super(fm);
            this.questions = questions;
        }

        @Override
        public Fragment getItem(int i) {
            return QuestionFragmentForExam.newInstance(questions.get(i), i, false);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a page is created or restored, the fragment gets the question's current
            // choices and comment models, so a fragment rebuilt from saved state still shows them.
            QuestionFragmentForExam fragment = (QuestionFragmentForExam) super.instantiateItem(viewPager, position);
            fragment.setChooses(questions.get(position).getChooses());
            fragment.setCommentModels(questions.get(position).getCommmodels());

            return fragment;
        }

        // ViewPager缓存处理
        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages instead
            // of keeping old fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

    }

    /**
     * Only runs posted runnables; it records each one so cancelAll can remove them, and runnables
     * that already ran stay in the list, where removing them again has no effect.
     */
    static final class CallbackHandler extends Handler {

        private List<Runnable> tasks = new ArrayList<Runnable>();

        @Override
        public void handleMessage(Message msg) {
        }

        public void postTask(Runnable runnable, long delay) {
            tasks.add(runnable);
            postDelayed(runnable, delay);
        }

        public void cancelAll() {
            for (Runnable callabck : tasks) {
                removeCallbacks(callabck);
            }
        }

    }

}
