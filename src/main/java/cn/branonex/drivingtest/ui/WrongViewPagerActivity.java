/*
 * Shows the questions returned by the application's data source for the "km" and "chapter" intent
 * extras, one per page in a ViewPager. It also acts as the ExamPageHost that exposes the current
 * question, the subject number, the data source, page moves and delayed tasks. onCreate wires
 * every view first, then loads the list, builds the adapter from that same list and sizes the
 * counter and jump seek bar from it. The popup with its seek bar and label is built once here and
 * reused.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.widget.ConfirmDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WrongViewPagerActivity extends FragmentActivity implements ExamPageHost {
    List<BisQuestion> questions;
    PracticePagerAdapter adapter;
    TextView pageCounter;
    Button skipButton;
    Button secondOptionButton;
    Button optionButton;
    ViewPager viewPager;
    int km;
    String chapter;
    Context context;
    private ImageButton backButton;
    ExamDataSource dataSource;
    private JKApplication application;
    private View popupView;
    PopupWindow popupWindow;
    private DelayHandler delayHandler;
    private ConfirmDialog confirmDialog;
    TextView jumpText;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong);
        this.context = this;
        this.application = (JKApplication) getApplication();
        this.dataSource = this.application.getDataSource();
        this.backButton = findViewById(R.id.exam_back);
        this.skipButton = findViewById(R.id.btn_skip);
        this.viewPager = findViewById(R.id.view_pager);
        this.pageCounter = findViewById(R.id.page_counter);
        this.secondOptionButton = findViewById(R.id.second_option);
        this.optionButton = findViewById(R.id.option);
        // The first option button starts in the selected state and the second does not.
        this.optionButton.setSelected(true);
        this.confirmDialog = new ConfirmDialog(this.context);
        this.confirmDialog.setCancelable(false);
        this.popupView = getLayoutInflater().inflate(R.layout.popup_window_selector, null, false);
        this.seekBar = this.popupView.findViewById(R.id.jump_progress);
        this.jumpText = this.popupView.findViewById(R.id.select_text);
        // Width -1 is MATCH_PARENT, so the popup spans the window; its height is 100 dp converted
        // to pixels for the screen density.
        this.popupWindow = new PopupWindow(this.popupView, -1, DensityUtils.dip2px(this.context, 100.0f));
        this.popupWindow.setAnimationStyle(16973826);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // A transparent background drawable lets the focusable, outside-touchable popup be
        // dismissed by touches outside it, which older platform versions need.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.delayHandler = new DelayHandler();
        // Without a "km" extra the subject defaults to 1; a missing "chapter" extra leaves chapter
        // null, and it is passed on as is.
        this.km = getIntent().getIntExtra("km", 1);
        this.chapter = getIntent().getStringExtra("chapter");
        this.questions = this.dataSource.getQuestions(this.km, this.chapter);
        this.adapter = new PracticePagerAdapter(this, getSupportFragmentManager(), this.questions);
        this.viewPager.setAdapter(this.adapter);
        // The counter and jump label are 1-based while the seek bar starts at 0; with 30 questions
        // both read 1/30 and the bar's max is 30.
        this.pageCounter.setText(String.format("%d/%d", 1, this.questions.size()));
        this.seekBar.setMax(this.questions.size());
        this.seekBar.setProgress(0);
        this.jumpText.setText(String.format("习题跳转：%d/%d", 1, this.questions.size()));
        adjustProgress(true);
        this.pageCounter.setOnClickListener(new ShowJumpPopupListener(this));
        this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        this.optionButton.setOnClickListener(new OptionClickListener(this));
        this.secondOptionButton.setOnClickListener(new SecondOptionClickListener(this));
        this.skipButton.setOnClickListener(new SkipClickListener(this));
        this.viewPager.setOnPageChangeListener(new QuestionPageChangeListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * The body is empty, so this host keeps no meter of the answers reported.
     */
    @Override
    public final void adjustProgress(boolean enabled) {
    }

    @Override
    public final BisQuestion getCurrentQuestion() {
        // The page index maps straight to the list index because the adapter was built from this
        // same list.
        return this.questions.get(this.viewPager.getCurrentItem());
    }

    // 0 advances to the next page; any other value jumps to the page after that index
    @Override
    public final void moveToNext(int delay) {
        // ViewPager clamps an index past the end to the last page, so on the last question this
        // stays put; e.g. delay 4 selects index 5, the sixth question.
        if (delay == 0) {
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        } else {
            this.viewPager.setCurrentItem(delay + 1);
        }
    }

    @Override
    public final int getKm() {
        return this.km;
    }

    @Override
    public final ExamDataSource getExamData() {
        return this.dataSource;
    }

    @Override
    public final void postDelayed(Runnable task, long delay) {
        // Tasks go to the single DelayHandler created in onCreate, so this must not be called
        // before onCreate has run.
        this.delayHandler.postDelayed(task, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause calls are kept in pairs so each visible
        // session is recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
