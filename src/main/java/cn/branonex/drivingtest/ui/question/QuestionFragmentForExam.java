package cn.branonex.drivingtest.ui.question;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.pkgame.PKGameExamActivity;
import cn.branonex.drivingtest.ui.question.utils.AnswerCallback;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One question page of an exam or practice: the question's kind, number and text, the choices
 * A-D (right/wrong for a true/false question) and, once answered, the result. A true/false or
 * single-choice question is answered by tapping an option; a multiple-choice question by ticking
 * two or more options and confirming. With needShowDetail the right answer and the explanation
 * are shown after answering. An answer is reported to the host's {@link AnswerCallback} (the
 * question) and {@link AnswerListener} (right or not, and the id); a right answer moves on by
 * itself when the host ({@link ExamHost} or {@link PracticeActivity}) asks for it.
 */
public class QuestionFragmentForExam extends Fragment {

    /** Told about each answer: whether it was right and the question's id. */
    public interface AnswerListener {
        void onAnsweredCall(boolean isRight, String questionId);
    }

    /** Page the exam is on; the pager updates it as pages change. */
    public static int currentPosition;

    private static final String ARG_POSITION = "position";
    private static final String ARG_SHOW_DETAIL = "show_detail";
    private static final String[] LETTERS = {"A", "B", "C", "D"};
    private static final int[] OPTION_IDS = {R.id.question_exam_option_a, R.id.question_exam_option_b,
            R.id.question_exam_option_c, R.id.question_exam_option_d};
    private static final long AUTO_NEXT_DELAY = 500L;
    private static final int TYPE_JUDGE = 0;
    private static final int TYPE_MULTI = 2;

    private BisQuestion question;
    private String[] chooses;
    private int position;
    private boolean needShowDetail;
    private List<CommentModel> comments;
    /** Letters ticked on a multiple-choice question not yet submitted. */
    private final List<String> ticked = new ArrayList<>();

    public static QuestionFragmentForExam newInstance(BisQuestion question, int position, boolean needShowDetail) {
        QuestionFragmentForExam fragment = new QuestionFragmentForExam();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_SHOW_DETAIL, needShowDetail);
        fragment.setArguments(args);
        fragment.question = question;
        return fragment;
    }

    /** The question's first comments, shown under it. */
    public void setCommentModels(List<CommentModel> comments) {
        this.comments = comments;
        showComments();
    }

    private void showComments() {
        View view = getView();
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (comments != null) {
            for (CommentModel comment : comments) {
                text.append(text.length() > 0 ? "\n" : "").append(comment.nickname).append("：").append(comment.content);
            }
        }
        TextView commentsView = view.findViewById(R.id.question_exam_comments);
        commentsView.setText(text);
        commentsView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The choices already made on this question (restored exams), shown when the page opens. */
    public void setChooses(String[] chooses) {
        this.chooses = chooses;
    }

    public int getPagerPosition() {
        return position;
    }

    /** Whether the right answer and the explanation show once the question is answered. */
    public void setShowComments(boolean show) {
        needShowDetail = show;
        if (getArguments() != null) {
            getArguments().putBoolean(ARG_SHOW_DETAIL, show);
        }
        showAnsweredState();
    }

    /** The pager shows this page: it becomes the current one. */
    public void onPageShown() {
        currentPosition = getArguments() != null ? getArguments().getInt(ARG_POSITION) : position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
            needShowDetail = getArguments().getBoolean(ARG_SHOW_DETAIL);
        }
        if (question == null && getActivity() instanceof ExamHost && position == currentPosition) {
            question = ((ExamHost) getActivity()).getCurrentQuestion();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_exam, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.question_exam_title)).setText(getString(R.string.ui2_question_number, position + 1));
        bindQuestion(view);
        for (int i = 0; i < OPTION_IDS.length; i++) {
            final String letter = LETTERS[i];
            view.findViewById(OPTION_IDS[i]).setOnClickListener(v -> onOptionClick(letter));
        }
        view.findViewById(R.id.question_exam_submit).setOnClickListener(v -> submitMultiChoice());
        if (question != null && chooses != null && question.getChooses() == null) {
            question.setChooses(chooses);
        }
        showAnsweredState();
        showComments();
    }

    /** Shows the question's kind, text and choices; a true/false question has only A and B. */
    private void bindQuestion(View view) {
        if (question == null) {
            return;
        }
        TextView typeView = view.findViewById(R.id.question_exam_type);
        typeView.setText(question.getType() == TYPE_JUDGE ? R.string.practice_type_judge
                : question.getType() == TYPE_MULTI ? R.string.practice_type_multi : R.string.practice_type_single);
        typeView.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.question_exam_text)).setText(question.getRealQuestion());
        if (getActivity() instanceof PracticeActivity && ((PracticeActivity) getActivity()).isRankEnable()) {
            TextView rank = view.findViewById(R.id.question_exam_rank);
            rank.setText(((PracticeActivity) getActivity()).getTipsText(question));
            rank.setVisibility(View.VISIBLE);
        }
        String[] options = question.getType() == TYPE_JUDGE
                ? new String[]{getString(R.string.practice_option_right), getString(R.string.practice_option_wrong), null, null}
                : new String[]{question.getOptionA(), question.getOptionB(), question.getOptionC(), question.getOptionD()};
        for (int i = 0; i < OPTION_IDS.length; i++) {
            TextView option = view.findViewById(OPTION_IDS[i]);
            boolean shown = !TextUtils.isEmpty(options[i]);
            option.setVisibility(shown ? View.VISIBLE : View.GONE);
            option.setText(getString(R.string.practice_option_text, LETTERS[i], shown ? options[i] : ""));
        }
    }

    /** A true/false or single choice is answered at once; a multiple choice is ticked or unticked. */
    private void onOptionClick(String letter) {
        if (question == null || question.isAnswered() || (getActivity() instanceof PracticeActivity
                && !((PracticeActivity) getActivity()).isAnswerable(question.getQuestionId(), question.getCourse()))) {
            return;
        }
        if (question.getType() != TYPE_MULTI) {
            answer(new String[]{letter});
            return;
        }
        if (!ticked.remove(letter)) {
            ticked.add(letter);
        }
        Collections.sort(ticked);
        showAnsweredState();
    }

    /** A multiple-choice answer needs at least two ticked options. */
    private void submitMultiChoice() {
        if (question == null || question.isAnswered()) {
            return;
        }
        if (ticked.isEmpty()) {
            ToastUtils2.show("请至少选择一个选项");
        } else if (ticked.size() == 1) {
            ToastUtils2.show("本题为多选题");
        } else {
            answer(ticked.toArray(new String[0]));
        }
    }

    private void answer(String[] chosen) {
        if (question == null || question.isAnswered()) {
            return;
        }
        boolean right = isRight(question.getAnswer(), chosen);
        question.setChooses(chosen);
        question.setAnswered(true);
        question.setRight(right);
        showAnsweredState();
        if (getActivity() instanceof AnswerCallback) {
            ((AnswerCallback) getActivity()).onAnsweredCall(question);
        }
        if (getActivity() instanceof AnswerListener) {
            ((AnswerListener) getActivity()).onAnsweredCall(right, String.valueOf(question.getQuestionId()));
        }
        if (getActivity() instanceof QuestionHost) {
            final QuestionHost host = (QuestionHost) getActivity();
            host.updateCounter(right);
            if (right) {
                host.postTask(() -> host.navigateTo(0), AUTO_NEXT_DELAY);
            }
        }
        // The PK game locks swiping, so there every answer, right or not, moves on by itself.
        if ((right || getActivity() instanceof PKGameExamActivity) && getActivity() instanceof ExamHost) {
            final ExamHost host = (ExamHost) getActivity();
            if (host.needAutoNext()) {
                host.runDelay(() -> host.goNextPage(position), AUTO_NEXT_DELAY);
            }
        } else if (right && getActivity() instanceof PracticeActivity) {
            final PracticeActivity practice = (PracticeActivity) getActivity();
            if (practice.needAutoNextQuestion() && position < practice.mViewpager.getAdapter().getCount() - 1) {
                practice.mViewpager.postDelayed(() -> {
                    if (!practice.isFinishing() && practice.mViewpager.getCurrentItem() == position) {
                        practice.mViewpager.setCurrentItem(position + 1);
                    }
                }, AUTO_NEXT_DELAY);
            }
        }
        if (getActivity() instanceof QuestionDetailHost) {
            final QuestionDetailHost host = (QuestionDetailHost) getActivity();
            host.onAnswerChecked(right);
            if (right) {
                host.postDelayed(() -> host.advanceToPage(0), AUTO_NEXT_DELAY);
            }
        }
    }

    /** Right when the chosen letters are exactly the answer's letters ("A" or "A,C"). */
    static boolean isRight(String answer, String[] chosen) {
        if (TextUtils.isEmpty(answer) || chosen == null) {
            return false;
        }
        List<String> answers = Arrays.asList(answer.split(","));
        if (answers.size() != chosen.length) {
            return false;
        }
        for (String choice : chosen) {
            if (!answers.contains(choice)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the chosen choices and shows the result of an answered question: chosen options that
     * are wrong turn red, the right ones green (all of them when the detail is shown).
     */
    public void showAnsweredState() {
        View view = getView();
        if (view == null || question == null) {
            return;
        }
        List<String> chosen = question.getChooses() != null ? Arrays.asList(question.getChooses())
                : !question.isAnswered() ? ticked : Arrays.asList();
        List<String> answers = question.getAnswer() != null ? Arrays.asList(question.getAnswer().split(",")) : Arrays.asList();
        for (int i = 0; i < OPTION_IDS.length; i++) {
            TextView option = view.findViewById(OPTION_IDS[i]);
            option.setSelected(chosen.contains(LETTERS[i]));
            option.setEnabled(!question.isAnswered());
            if (!question.isAnswered()) {
                option.setTextColor(getResources().getColor(R.color.text_primary));
            } else if (answers.contains(LETTERS[i]) && (needShowDetail || chosen.contains(LETTERS[i]))) {
                option.setTextColor(Color.parseColor("#2DB55D"));
            } else if (chosen.contains(LETTERS[i])) {
                option.setTextColor(Color.parseColor("#FF4A4A"));
            } else {
                option.setTextColor(getResources().getColor(R.color.text_primary));
            }
        }
        view.findViewById(R.id.question_exam_submit).setVisibility(
                question.getType() == TYPE_MULTI && !question.isAnswered() ? View.VISIBLE : View.GONE);
        TextView explain = view.findViewById(R.id.question_exam_explain);
        explain.setText(getString(R.string.practice_explain, TextUtils.isEmpty(question.getRealComments())
                ? getString(R.string.practice_no_explain) : question.getRealComments()));
        explain.setVisibility(question.isAnswered() && needShowDetail ? View.VISIBLE : View.GONE);
        TextView result = view.findViewById(R.id.question_exam_result);
        if (!question.isAnswered()) {
            result.setText("");
        } else if (question.isRight()) {
            result.setTextColor(Color.parseColor("#2DB55D"));
            result.setText(getString(R.string.ui2_answer_right, TextUtils.join(",", chosen)));
        } else if (needShowDetail) {
            result.setTextColor(Color.parseColor("#FF4A4A"));
            result.setText(getString(R.string.ui2_answer_wrong_detail, TextUtils.join(",", chosen),
                    question.getAnswer() == null ? "" : question.getAnswer()));
        } else {
            result.setTextColor(Color.parseColor("#FF4A4A"));
            result.setText(getString(R.string.ui2_answer_wrong, TextUtils.join(",", chosen)));
        }
    }

    /** A picture of the page, for sharing the question. */
    public Bitmap getShareImage() {
        View view = getView();
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
