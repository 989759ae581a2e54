package cn.branonex.drivingtest.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.BisExamRecordDetail;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.widget.ConfirmDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试答题
 */
public class ExamActivity extends FragmentActivity implements ExamPageHost {

    /**
     * 45 × 60 × 1000 = 2,700,000 ms for subject 1, and 30 × 60 × 1000 = 1,800,000 ms for subject
     * 3. ExamGuideActivity shows these as "45分钟" and "30分钟".
     */
    private static final long EXAM_1_DURATION = (45 * 60 * 1000);
    private static final long EXAM_3_DURATION = (30 * 60 * 1000);

    Context context;
    private ExamCountdown countdown;
    private ExamHandler handler;
    private ExamDataSource repository;
    PopupWindow answerSheet;

    private JKApplication app;
    int subject;
    boolean unfinishedFirst;
    List<BisQuestion> questions;
    ArrayList<BisExamRecordDetail> records;
    QuestionPagerAdapter pagerAdapter;
    private AnswerSheetAdapter sheetAdapter;

    TextView titleText;
    ViewPager questionPager;
    private GridView sheetGrid;
    private ImageButton backButton;
    private Button cancelButton, answerSheetButton, sheetSubmitButton;
    private View sheetCloseArea;
    int rightCount = 0;
    int wrongCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        context = this;
        app = (JKApplication) getApplication();
        repository = app.getDataSource();

        backButton = findViewById(R.id.title_left_button);
        titleText = findViewById(R.id.title_label);
        cancelButton = findViewById(R.id.title_right_button);
        questionPager = findViewById(R.id.question_layout);
        answerSheetButton = findViewById(R.id.answer_sheet_toggle_btn);

        handler = new ExamHandler();

        View answerSheetContent = getLayoutInflater().inflate(R.layout.answer_sheet, null, false);
        sheetGrid = answerSheetContent.findViewById(R.id.sheet_grid_view);
        sheetSubmitButton = answerSheetContent.findViewById(R.id.sheet_submit_button);
        sheetCloseArea = answerSheetContent.findViewById(R.id.sheet_close_area);
        answerSheet = new PopupWindow(answerSheetContent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        answerSheet.setAnimationStyle(R.style.TransitionFadeInOut2);
        answerSheet.setFocusable(true);
        answerSheet.setOutsideTouchable(true);
        // PopupWindow only closes on an outside touch or back press on older platform versions
        // when it has a background. A fully transparent one keeps the sheet's look.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        answerSheet.setBackgroundDrawable(dw);

        subject = getIntent().getIntExtra("km", 1);
        unfinishedFirst = getIntent().getBooleanExtra("unfinished_priority", false);

        if (unfinishedFirst) {
            questions = repository.getUnfinishedFirstExamQuestions(subject);
        } else {
            questions = repository.getExamQuestions(subject);
        }

        pagerAdapter = new QuestionPagerAdapter(this, getSupportFragmentManager(), questions);
        questionPager.setAdapter(pagerAdapter);

        // records gets one entry per question, in the original order. questions later shrinks as
        // answers come in, but records never does.
        records = new ArrayList<BisExamRecordDetail>(questions.size());
        for (int i = 0; i < questions.size(); i++) {
            BisExamRecordDetail detail = new BisExamRecordDetail();
            detail.setQuestionId(questions.get(i).getQuestionId());
            records.add(detail);
        }

        sheetAdapter = new AnswerSheetAdapter(this, context, records);
        sheetGrid.setAdapter(sheetAdapter);

        // Only subjects 1 and 3 get a countdown. For any other subject countdown stays null.
        if (subject == 1) {
            countdown = new ExamCountdown(this, EXAM_1_DURATION);
        } else if (subject == 3) {
            countdown = new ExamCountdown(this, EXAM_3_DURATION);
        }

        if (countdown != null) {
            countdown.start();
        }

        questionPager.setOnPageChangeListener(new ExamPageChangeListener(this));
        backButton.setOnClickListener(new ExamBackClickListener(this));
        cancelButton.setOnClickListener(new ExamCancelClickListener(this));
        answerSheetButton.setOnClickListener(new ExamToggleClickListener(this));
        sheetSubmitButton.setOnClickListener(new ExamSubmitClickListener(this));
        sheetCloseArea.setOnClickListener(new ExamSheetCloseListener(this));
    }

    // 保存考试记录及每题答案，然后打开考试结果页
    final void finishExam() {
        int usedTime = countdown.getUsedTime();
        SQLiteDatabase db = DatabaseHelper.getInstance(repository.context).getWritableDatabase();
        ContentValues values = new ContentValues();
        // Unanswered questions count as wrong. For example, 100 questions with 85 right gives
        // wrong_questions = 15. Their detail rows get a null user_answer.
        int size = records.size();
        values.put("course", subject);
        values.put("total_questions", size);
        values.put("wrong_questions", size - rightCount);
        values.put("used_time", usedTime);
        // Timestamps in these tables are Unix seconds, not milliseconds.
        values.put("created", System.currentTimeMillis() / 1000L);
        long recordId = db.insert("dt_exam_record", null, values);
        for (int i = 0; i < size; i++) {
            BisExamRecordDetail detail = records.get(i);
            ContentValues detailValues = new ContentValues();
            detailValues.put("exam_record_id", recordId);
            detailValues.put("question_id", detail.getQuestionId());
            detailValues.put("user_answer", detail.getUserAnswer());
            db.insert("dt_exam_record_detail", null, detailValues);
        }
        countdown.cancel();
        // super.finish() skips the abandon confirmation in finish().
        super.finish();

        Intent intent = new Intent(context, ExamResultActivity.class);
        intent.putExtra("km", subject);
        // The row id from insert is narrowed to int for the result screen.
        intent.putExtra("record_id", (int) recordId);
        startActivity(intent);
    }

    // 不经放弃确认直接关闭页面
    void finishWithoutConfirm() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

    // 通过Handler延迟执行
    @Override
    public final void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public final void onTimeTick(int usedSeconds) {

    }

    //用户答完一题后，自动跳到下一题
    @Override
    public final void adjustProgress(boolean right) {
        final int index = questionPager.getCurrentItem();
        final BisQuestion question = questions.get(index);
        int questionId = question.getQuestionId();
        // Records the question in dt_exam_question. An existing row only gets its updated time
        // refreshed. A new row gets the same value for created and updated.
        SQLiteDatabase db = DatabaseHelper.getInstance(repository.context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM dt_exam_question where course = ? and question_id = ? ",
                new String[]{String.valueOf(subject), String.valueOf(questionId)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            values.put("updated", System.currentTimeMillis() / 1000L);
            db.update("dt_exam_question", values, "id = ?", new String[]{cursor.getString(0)});
        } else {
            ContentValues values = new ContentValues();
            values.put("course", subject);
            values.put("question_id", questionId);
            long now = System.currentTimeMillis() / 1000L;
            values.put("created", now);
            values.put("updated", now);
            db.insert("dt_exam_question", null, values);
        }
        cursor.close();

        if (right) {
            rightCount++;
        } else {
            wrongCount++;
        }

        // Records are matched by question id rather than pager index, because answered questions
        // are removed from questions and the indexes no longer line up with records.
        for (int i = 0; i < records.size(); i++) {
            BisExamRecordDetail detail = records.get(i);
            if (detail.getQuestionId() == question.getQuestionId()) {
                StringBuilder sb = new StringBuilder();
                // The chosen options are joined with commas, so choices 0 and 2 become "0,2".
                for (int j = 0; j < question.getChooses().length; j++) {
                    sb.append(question.getChooses()[j]);
                    if (j != question.getChooses().length - 1) {
                        sb.append(",");
                    }
                }
                detail.setUserAnswer(sb.toString());
                detail.setRight(right);
            }
        }
        sheetAdapter.notifyDataSetChanged();

        // The exam ends when right plus wrong answers reach the number of records. Here, and at
        // the early stops, the question is not removed from questions.
        if ((rightCount + wrongCount) == records.size()) {
            finishExam();
        } else {
            // The early stop applies only in normal mode, not when unfinished questions come
            // first. It triggers at exactly 11 wrong for subject 1 and exactly 6 wrong for subject
            // 3, so it fires once. The dialog cannot be dismissed any other way, and return skips
            // moving to the next question.
            if (!unfinishedFirst) {
                if (subject == 1) {
                    if (wrongCount == 11) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setMessage(String.format("您已错11题，即将自动交卷！"));
                        confirmDialog.setCancelable(false);
                        confirmDialog.setPositiveText("知道了");
                        confirmDialog.setNegativeText(null);
                        confirmDialog.setListener(new ExamFinishConfirmListener(this));
                        confirmDialog.show();
                        return;
                    }
                } else if (subject == 3) {
                    if (wrongCount == 6) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setCancelable(false);
                        confirmDialog.setMessage(String.format("您已错6题，即将自动交卷！"));
                        confirmDialog.setPositiveText("知道了");
                        confirmDialog.setNegativeText(null);
                        confirmDialog.setListener(new ExamSixWrongListener(this));
                        confirmDialog.show();
                        return;
                    }
                }
            }

            // Removing the answered question keeps records.size() - questions.size() equal to the
            // number answered, which finish() relies on.
            questions.remove(index);
            // The next question is shown after a 150 ms delay.
            postDelayed(new ExamNextRunnable(this), 150L);
        }
    }

    @Override
    public void finish() {
        // With nothing answered the screen closes directly. Otherwise the user must confirm giving
        // up the exam.
        int answeredCount = records.size() - questions.size();
        if (answeredCount == 0) {
            super.finish();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setMessage(String.format("您已回答了%d道题目，确定放弃本次考试吗？", answeredCount));
            confirmDialog.setNegativeText("否");
            confirmDialog.setPositiveText("是");
            confirmDialog.setListener(new ExamAbandonConfirmListener(this));
            confirmDialog.show();
        }
    }

    @Override
    public final int getKm() {
        return subject;
    }

    @Override
    public final ExamDataSource getExamData() {
        return repository;
    }

    // The answered question has already left questions, so the current page shows the next one;
    // another value n goes to page n + 1.
    @Override
    public final void moveToNext(int direction) {
        if (direction != 0) {
            questionPager.setCurrentItem(direction + 1);
        }
    }

    @Override
    public final BisQuestion getCurrentQuestion() {
        // This uses the current page index against the shrinking questions list.
        return questions.get(questionPager.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
