package cn.branonex.drivingtest.ui.fragment;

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
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.question.SpecialPracticeActivity;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.ArrayList;

/**
 * Special practice of a subject: the questions of one kind at a time (true/false, single choice,
 * multiple choice), each kind with its number of questions. A kind opens the practice of exactly
 * those questions.
 */
public class PracticeSpecialFragment extends Fragment {
    private static final String ARG_SUBJECT = "subject";
    /** Question types of the question bank, with their names. */
    private static final String[] TYPES = {"0", "1", "2"};
    private static final String[] NAMES = {"判断题", "单选题", "多选题"};

    public static PracticeSpecialFragment newInstance(int subject) {
        PracticeSpecialFragment fragment = new PracticeSpecialFragment();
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
        int subject = getArguments() == null ? SubjectType.Subject_1.value()
                : getArguments().getInt(ARG_SUBJECT, SubjectType.Subject_1.value());
        final String course = String.valueOf(SubjectType.fromValue(subject).databaseValue());
        ((TextView) view.findViewById(R.id.subject_items_title)).setText(
                subject == SubjectType.Subject_4.value() ? "科目四 专项练习" : "科目一 专项练习");
        final LinearLayout list = view.findViewById(R.id.subject_items_container);
        BackgroundExecutor.getInstance().execute(() -> {
            final ArrayList<ArrayList<BisQuestion>> groups = new ArrayList<>();
            for (String type : TYPES) {
                ArrayList<BisQuestion> questions = JKApplication.instance().getDbAccessor()
                        .getBisQuestions(course, null, type, null);
                groups.add(questions == null ? new ArrayList<>() : questions);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showGroups(list, groups));
            }
        });
    }

    private void showGroups(LinearLayout list, ArrayList<ArrayList<BisQuestion>> groups) {
        if (!isAdded()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        for (int i = 0; i < groups.size(); i++) {
            final String name = NAMES[i];
            final ArrayList<BisQuestion> questions = groups.get(i);
            View item = inflater.inflate(R.layout.item_subject_point, list, false);
            ((TextView) item.findViewById(R.id.subject_point_title)).setText(name);
            ((TextView) item.findViewById(R.id.subject_point_desc)).setText("共" + questions.size() + "题");
            item.setOnClickListener(v -> {
                if (questions.isEmpty()) {
                    ToastUtils2.show("暂无" + name);
                    return;
                }
                startActivity(SpecialPracticeActivity.getIntent(v.getContext(), questions, name));
            });
            list.addView(item);
        }
    }
}
