/*
 * Shows the questions of one saved exam record, one per page, for review. onCreate reads the
 * record id and subject from the intent and loads that record's questions from the DataManager. It
 * passes the same list to a ViewPager of exam question fragments and to a grid answer sheet shown
 * in a full-screen popup. Through the QuestionDetailHost methods, callers can move between pages,
 * read the current question, post delayed work, fetch an ad pair and report a checked answer; a
 * wrong answer is added to the local wrong-question set. updateStatistics counts right, wrong and
 * unanswered questions in that list.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.utils.common.AppUtils;
import cn.branonex.drivingtest.widget.TitleLayout;

import analytics.sdk.core.AnalyticsAgent;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.List;

public class ExamRecordDetailPageActivity extends FragmentActivity implements QuestionDetailHost {

    /**
     * These are the intent extra keys. A missing record id reads as -1 and a missing subject reads
     * as 1.
     */
    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_KM = "km";

    Context context;

    private JKApplication app;
    private DataManager dataManager;

    private TitleLayout titleLayout;
    private View leftView;
    ViewPager viewPager;
    private Button openSheetButton;
    private View closeSheetView;

    List<BisQuestion> questions;
    QuestionPagerAdapter pagerAdapter;
    int currentPage, recordId, km;

    PopupWindow answerSheetPopup;
    AnswerSheetAdapter sheetAdapter;
    GridView gridView;
    private TextView statisticsView;
    private Button clearButton;

    private DelayHandler handler;
    private com.umeng.newxp.c.a adLoader;
    com.umeng.newxp.a_2 adView;
    boolean firstLoad = true;
    /**
     * 0 means no ad request has been made yet; loadAdPair sets it to 2 before requesting, so later
     * calls skip the request.
     */
    int adState = 0;

    /**
     * Must run after setContentView, because it finds views in that layout, and before anything
     * uses dataManager or handler.
     */
    private void initViews() {
        context = this;
        app = (JKApplication) getApplication();
        dataManager = app.getDataManager();
        handler = new DelayHandler();
        titleLayout = findViewById(R.id.navigationBar);
        leftView = titleLayout.getLeftView();

        viewPager = findViewById(R.id.view_pager);
        openSheetButton = findViewById(R.id.exam_answer_sheet_open_btn);

        View popupView = getLayoutInflater().inflate(R.layout.widget_answer_sheet_popview, null, false);
        statisticsView = popupView.findViewById(R.id.answer_sheet_statistics);
        clearButton = popupView.findViewById(R.id.answer_sheet_clear);
        gridView = popupView.findViewById(R.id.grid_view);
        closeSheetView = popupView.findViewById(R.id.exam_answer_sheet_top_close_view);

        // The popup covers the screen with a transparent background drawable; together with
        // focusable and outside-touchable, this lets an outside touch or the back key close it.
        answerSheetPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        answerSheetPopup.setAnimationStyle(R.style.AnimationBottomIn);
        answerSheetPopup.setFocusable(true);
        answerSheetPopup.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        answerSheetPopup.setBackgroundDrawable(colorDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_record_detail);

        initViews();
        recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
        km = getIntent().getIntExtra(EXTRA_KM, 1);
        // The same list instance backs both the pager and the answer sheet, so answer state stored
        // on a question is seen by both.
        questions = dataManager.getRecordQuestions(recordId);

        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questions);
        viewPager.setAdapter(pagerAdapter);


        titleLayout.addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new ExamRecordDetailBackListener(this)).setImageResource(R.drawable.g_top_back_icon_selector);
        // Titles number questions from 1, so page index 0 shows as the first question.
        titleLayout.setTitle(String.format("第%d题", 1));

        sheetAdapter = new AnswerSheetAdapter(this, questions);
        gridView.setAdapter(sheetAdapter);

        clearButton.setVisibility(View.GONE);
        updateStatistics();

        viewPager.setOnPageChangeListener(new ExamRecordDetailPageChangeListener(this));
        // currentPage is still 0 here, and ViewPager does not report the initial page to its
        // change listener, so the first fragment is told it is shown directly.
        if (currentPage == 0) {
            ((QuestionFragmentForExam) pagerAdapter.getItem(currentPage)).onPageShown();
        }

        openSheetButton.setOnClickListener(new AnswerSheetOpenListener(this));
        closeSheetView.setOnClickListener(new AnswerSheetCloseListener(this));


    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isPageTrackEnabled(this)) {
            AnalyticsAgent.onPageResume(this);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppUtils.isPageTrackEnabled(this)) {
            AnalyticsAgent.onPagePause(this);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Only used to post runnables through postDelayed; incoming messages are ignored. It runs on
     * the main thread because it is created there in initViews.
     */
    static final class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Walks every question: answered ones count as right or wrong by isRight, and the rest are
     * unanswered. For example, 100 questions with 80 right and 5 wrong show 15 unanswered. HTML
     * font tags colour the three numbers.
     */
    final void updateStatistics() {
        int right = 0, wrong = 0;
        for (int i = 0; i < questions.size(); i++) {
            BisQuestion question = questions.get(i);
            if (question.isAnswered()) {
                if (question.isRight()) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        int empty = questions.size() - right - wrong;
        statisticsView.setText(Html.fromHtml(String.format("对<font color='#6EA934'>%d</font> 错<font color='#DA6061'>%d</font> 未答<font color='#7B7B7B'>%d</font>", right, wrong, empty)));
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public void advanceToPage(int prevPage) {
        // A prevPage of 0 moves one page past the current item. Any other value jumps to the page
        // after prevPage, e.g. 4 selects page 5. ViewPager clamps an index past the last page to
        // the last page.
        if (prevPage == 0) {
            //自动跳到一下题
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            viewPager.setCurrentItem(prevPage + 1);
        }
    }

    @Override
    public void selectPage(int pageIndex) {
        // Out-of-range indexes are ignored; a valid jump is made without animation.
        if (pageIndex < 0 || pageIndex >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(pageIndex, false);
    }

    @Override
    public BisQuestion getCurrentQuestion() {
        // Indexes the shared list by the pager's current item, so an empty list throws here.
        return questions.get(viewPager.getCurrentItem());
    }


    @Override
    public void postDelayed(Runnable runnable, long delay) {
        // The runnable runs on the main thread after delay milliseconds.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public Pair<com.umeng.newxp.c.a, com.umeng.newxp.a_2> loadAdPair() {
        // The request is made at most once per activity, because adState leaves 0 before it
        // starts. Repeat calls return the current pair, whose second element stays null until
        // adView is assigned.
        if (adView == null && adState == 0) {
            if (adLoader == null) {
                adLoader = new com.umeng.newxp.c.a("YOUR_UMENG_SLOT_ID");
            }
            adState = 2;
            ExamRecordAdListener adListener = new ExamRecordAdListener(this);

            adLoader.a(context, adListener, true);
        }
        return new Pair<com.umeng.newxp.c.a, com.umeng.newxp.a_2>(adLoader, adView);
    }


    @Override
    public void onAnswerChecked(boolean netHit) {
        // 如果该题回答错误，则自动添加到本地错题集
        if (!netHit) {
            // The question is read at call time, so the pager must still be on the question that
            // was checked. It is stored by course and question id.
            getDataManager().addWrongQuestion(getCurrentQuestion().getCourse(), getCurrentQuestion().getQuestionId());
        }

    }

    /**
     * Holds one grid cell's view and finds its button lazily, so a recycled cell skips the lookup
     * after its first bind.
     */
    class AnswerSheetItem {
        private View itemView = null;
        Button button = null;

        AnswerSheetItem(View view) {
            itemView = view;
        }

        /**
         * Labels the cell with its 1-based number. Right answers get a green background and wrong
         * ones red, both with white text; unanswered cells get the normal background with grey
         * text. The click listener is replaced on every bind so a recycled cell jumps to its new
         * page.
         */
        void bind(Context context, final int pager, BisQuestion question) {
            getButton().setText(String.valueOf(pager + 1));
            if (question.isAnswered()) {
                getButton().setTextColor(Color.parseColor("#ffffff"));
                if (question.isRight()) {
                    getButton().setBackgroundResource(R.drawable.selector_exam_answer_sheet_grid_item_green_btn);
                } else {
                    getButton().setBackgroundResource(R.drawable.selector_exam_answer_sheet_grid_item_red_btn);
                }
            } else {
                getButton().setBackgroundResource(R.drawable.selector_exam_answer_sheet_grid_item_normal_btn);
                getButton().setTextColor(Color.parseColor("#B8B8B8"));
            }

            getButton().setOnClickListener(new AnswerSheetItemClickListener(this, pager));
        }

        Button getButton() {
            if (button == null) {
                button = itemView.findViewById(R.id.item_01);
            }
            return button;
        }
    }

    class AnswerSheetAdapter extends ArrayAdapter<BisQuestion> {

        private Context context = null;

        AnswerSheetAdapter(Context context, List<BisQuestion> bisQuestions) {
            super(context, R.layout.row_answer_sheet_grid_item, bisQuestions);

            this.context = context;
        }

        /**
         * A new cell stores its AnswerSheetItem as the view tag and a recycled cell reads it back;
         * either way it is rebound to the question at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            AnswerSheetItem item;
            if (itemView == null) {
                itemView = View.inflate(context, R.layout.row_answer_sheet_grid_item, null);
                item = new AnswerSheetItem(itemView);
                itemView.setTag(item);
            } else {
                item = (AnswerSheetItem) itemView.getTag();
            }
            item.bind(context, position, getItem(position));
            return itemView;
        }
    }

    /**
     * Caches one fragment per position through soft references, so getItem can return the same
     * instance while memory allows. Returning POSITION_NONE makes notifyDataSetChanged rebuild
     * every page.
     */
    public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        private List<BisQuestion> questions;
        private SoftReference<Fragment>[] fragmentRefs;

        public QuestionPagerAdapter(FragmentManager fm, List<BisQuestion> questions) {
            super(fm);
            this.questions = questions;
            //noinspection unchecked
            this.fragmentRefs = new SoftReference[this.questions.size()];
        }

        @Override
        public Fragment getItem(int position) {
            BisQuestion question = questions.get(position);
            Fragment frag;
            // Reuses a cached fragment that is still alive; if the slot is empty or its reference
            // was cleared, a new exam fragment is created and cached.
            if (fragmentRefs[position] != null && fragmentRefs[position].get() != null) {
                frag = fragmentRefs[position].get();
            } else {
                frag = QuestionFragmentForExam.newInstance(question, position, false);
                fragmentRefs[position] = new SoftReference<Fragment>(frag);
            }
            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment returned here may be one the FragmentStatePagerAdapter restored rather
            // than one from getItem. Comments and the stored chosen answers are therefore applied
            // on every instantiation.
            QuestionFragmentForExam fragment = (QuestionFragmentForExam) super.instantiateItem(container, position);

            fragment.setShowComments(true);
            fragment.setChooses(questions.get(position).getChooses());
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return questions.size();
        }
    }

}
