package cn.branonex.drivingtest.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.question.BisQuestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of the order practice and wrong-question screens (an {@link ExamPageHost}), one question each. The adapter holds every question of the
 * subject and can show all of them or only those answered wrong. {@link #views} holds the view
 * of each page on screen by its position, so comments can be put into it.
 */
public class PracticePagerAdapter extends FragmentStatePagerAdapter {
    private static final String ARG_POSITION = "position";

    /** Page views by position, while the page exists. */
    public final Map<Integer, View> views = new HashMap<>();

    private final List<BisQuestion> allQuestions;
    private List<BisQuestion> shown;

    public PracticePagerAdapter(FragmentActivity activity, FragmentManager fm, List<BisQuestion> questions) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.allQuestions = questions == null ? new ArrayList<>() : questions;
        this.shown = this.allQuestions;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt when the shown list switches between all and wrong questions.
        return POSITION_NONE;
    }

    BisQuestion getQuestion(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    /** Position of the question among the shown pages, -1 when it is not shown. */
    public int indexOf(BisQuestion question) {
        return shown.indexOf(question);
    }

    public boolean hasWrong() {
        for (BisQuestion question : allQuestions) {
            if (question.isAnswered() && !question.isRight()) {
                return true;
            }
        }
        return false;
    }

    /** Shows every question; returns the list now shown. */
    public List<BisQuestion> showAll() {
        shown = allQuestions;
        views.clear();
        notifyDataSetChanged();
        return shown;
    }

    /** Shows only the questions answered wrong; returns the list now shown. */
    public List<BisQuestion> showWrong() {
        List<BisQuestion> wrong = new ArrayList<>();
        for (BisQuestion question : allQuestions) {
            if (question.isAnswered() && !question.isRight()) {
                wrong.add(question);
            }
        }
        shown = wrong;
        views.clear();
        notifyDataSetChanged();
        return shown;
    }

    /**
     * One question: its number, its text, the choices (right/wrong for a true/false question; a
     * multiple choice is ticked, then submitted) and, once answered, whether it was right. A right
     * answer moves on to the next question after a short pause.
     */
    public static class PageFragment extends Fragment {
        private static final String[] LETTERS = {"A", "B", "C", "D"};
        private static final int[] OPTION_IDS = {R.id.practice_option_a, R.id.practice_option_b,
                R.id.practice_option_c, R.id.practice_option_d};

        private int position;
        /** The adapter of the pager holding the page. */
        private PracticePagerAdapter pages;
        /** Letters ticked on a multiple-choice question not yet submitted. */
        private final List<String> ticked = new ArrayList<>();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            pages = (PracticePagerAdapter) ((ViewPager) container).getAdapter();
            return inflater.inflate(R.layout.fragment_practice_page, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
            BisQuestion question = pages.getQuestion(position);
            pages.views.put(position, view);
            ((TextView) view.findViewById(R.id.practice_page_title))
                    .setText(String.format("第%d题", position + 1));
            for (int i = 0; i < OPTION_IDS.length; i++) {
                final String letter = LETTERS[i];
                view.findViewById(OPTION_IDS[i]).setOnClickListener(v -> onOptionClick(letter));
            }
            view.findViewById(R.id.practice_page_submit).setOnClickListener(v -> {
                if (!ticked.isEmpty()) {
                    answer(ticked.toArray(new String[0]));
                }
            });
            if (question != null) {
                bindQuestion(view, question);
                showResult(view, question);
                if (requireActivity() instanceof OrderPracticeActivity) {
                    ((OrderPracticeActivity) requireActivity()).showComments(question);
                }
            }
        }

        @Override
        public void onDestroyView() {
            if (pages != null) {
                pages.views.remove(position);
            }
            super.onDestroyView();
        }

        /** The question's text and choices; a true/false question has only A and B. */
        private void bindQuestion(View view, BisQuestion question) {
            ((TextView) view.findViewById(R.id.practice_page_question)).setText(question.getRealQuestion());
            String[] options = question.getType() == 0
                    ? new String[]{getString(R.string.practice_option_right), getString(R.string.practice_option_wrong), null, null}
                    : new String[]{question.getOptionA(), question.getOptionB(), question.getOptionC(), question.getOptionD()};
            for (int i = 0; i < OPTION_IDS.length; i++) {
                TextView option = view.findViewById(OPTION_IDS[i]);
                if (options[i] == null || options[i].isEmpty()) {
                    option.setVisibility(View.GONE);
                } else {
                    option.setText(getString(R.string.practice_option_text, LETTERS[i], options[i]));
                }
            }
            view.findViewById(R.id.practice_page_submit).setVisibility(
                    question.getType() == 2 && !question.isAnswered() ? View.VISIBLE : View.GONE);
        }

        /** A true/false or single choice is answered at once; a multiple choice is ticked or unticked. */
        private void onOptionClick(String letter) {
            BisQuestion question = pages.getQuestion(position);
            if (question == null || question.isAnswered()) {
                return;
            }
            if (question.getType() != 2) {
                answer(new String[]{letter});
                return;
            }
            if (!ticked.remove(letter)) {
                ticked.add(letter);
            }
            Collections.sort(ticked);
            for (int i = 0; i < OPTION_IDS.length; i++) {
                requireView().findViewById(OPTION_IDS[i]).setSelected(ticked.contains(LETTERS[i]));
            }
        }

        private void answer(String[] chooses) {
            ExamPageHost host = (ExamPageHost) requireActivity();
            BisQuestion question = pages.getQuestion(position);
            if (question == null || question.isAnswered()) {
                return;
            }
            question.setChooses(chooses);
            question.setAnswered(true);
            boolean right = isRight(question.getAnswer(), chooses);
            question.setRight(right);
            showResult(requireView(), question);
            host.adjustProgress(right);
            if (right && position < pages.getCount() - 1) {
                host.postDelayed(() -> host.moveToNext(0), 600);
            }
        }

        /** Right when the chosen letters are exactly the letters of the answer ("A" or "A,C"). */
        private static boolean isRight(String answer, String[] chooses) {
            if (answer == null) {
                return false;
            }
            List<String> answers = Arrays.asList(answer.split(","));
            if (answers.size() != chooses.length) {
                return false;
            }
            for (String choose : chooses) {
                if (!answers.contains(choose)) {
                    return false;
                }
            }
            return true;
        }

        private static void showResult(View view, BisQuestion question) {
            TextView result = view.findViewById(R.id.practice_page_result);
            if (question.isAnswered()) {
                view.findViewById(R.id.practice_page_submit).setVisibility(View.GONE);
            }
            if (!question.isAnswered()) {
                result.setText("");
                return;
            }
            String chosen = question.getChooses() == null ? "" : android.text.TextUtils.join(",", question.getChooses());
            if (question.isRight()) {
                result.setTextColor(Color.parseColor("#2DB55D"));
                result.setText("回答正确：" + chosen);
            } else {
                result.setTextColor(Color.parseColor("#FF4A4A"));
                result.setText("回答错误：" + chosen + "，正确答案 " + question.getAnswer());
            }
        }
    }
}
