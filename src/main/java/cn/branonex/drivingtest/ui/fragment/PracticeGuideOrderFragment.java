package cn.branonex.drivingtest.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.ChapterPracticeActivity;
import cn.branonex.drivingtest.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chapter practice of a subject: each chapter of the question bank with its number of questions
 * and how many of them the chapter practice answered. A chapter opens the chapter practice at it.
 */
public class PracticeGuideOrderFragment extends Fragment {
    private static final String ARG_SUBJECT = "subject";

    public static PracticeGuideOrderFragment newInstance(int subject) {
        PracticeGuideOrderFragment fragment = new PracticeGuideOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_items, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int subject = getArguments() == null ? SubjectType.Subject_1.value()
                : getArguments().getInt(ARG_SUBJECT, SubjectType.Subject_1.value());
        final int course = SubjectType.fromValue(subject).databaseValue();
        ((TextView) view.findViewById(R.id.subject_items_title)).setText(
                subject == SubjectType.Subject_4.value() ? "科目四 章节练习" : "科目一 章节练习");
        final LinearLayout list = view.findViewById(R.id.subject_items_container);
        BackgroundExecutor.getInstance().execute(() -> {
            DbAccessor db = JKApplication.instance().getDbAccessor();
            final LinkedHashMap<Integer, String> titles = db.getChapterTitles(course);
            final ArrayList<BisQuestion> questions = db.queryChapterQuestions(course, PracticeMode.DTPracticeModeChapter);
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showChapters(list, subject, titles, questions));
            }
        });
    }

    private void showChapters(LinearLayout list, int subject, Map<Integer, String> titles,
                              ArrayList<BisQuestion> questions) {
        if (!isAdded()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        for (Map.Entry<Integer, String> chapter : titles.entrySet()) {
            int count = 0;
            int answered = 0;
            for (BisQuestion question : questions) {
                if (question.getChapter() == chapter.getKey()) {
                    count++;
                    if (question.isAnswered()) {
                        answered++;
                    }
                }
            }
            final int chapterCount = count;
            View item = inflater.inflate(R.layout.item_subject_point, list, false);
            ((TextView) item.findViewById(R.id.subject_point_title)).setText(
                    "第" + chapter.getKey() + "章 " + chapter.getValue());
            ((TextView) item.findViewById(R.id.subject_point_desc)).setText(
                    "共" + count + "题，已做" + answered + "题");
            item.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ChapterPracticeActivity.class);
                intent.putExtra("subject", subject);
                intent.putExtra(ChapterPracticeActivity.EXTRA_CHAPTER, chapter.getKey());
                intent.putExtra(ChapterPracticeActivity.EXTRA_QUESTION_COUNT, chapterCount);
                startActivity(intent);
            });
            list.addView(item);
        }
    }
}
