package cn.branonex.drivingtest.ui.fragment.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * "My wrong questions" tab of a subject: how many questions were answered wrong, a row for the
 * newest ones when there are any, and the button that practises all of them. The counts are read
 * again each time the tab comes back.
 */
public class MyWrongFragment extends Fragment {
    protected static final String ARG_SUBJECT = "subject";

    protected int subject;

    public static MyWrongFragment newInstance(int subject) {
        MyWrongFragment fragment = new MyWrongFragment();
        fragment.setArguments(subjectArgs(subject));
        return fragment;
    }

    protected static Bundle subjectArgs(int subject) {
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        return args;
    }

    /** 0 for the wrong-question tab, 1 for the favourites tab. */
    protected int tabPosition() {
        return 0;
    }

    protected String noun() {
        return "错题";
    }

    /** Questions in the subject's wrong-question book. */
    protected int count() {
        return (int) JKApplication.instance().getDbAccessor()
                .getWrongCount(SubjectType.fromValue(subject).databaseValue());
    }

    protected int newCount() {
        return AppPrefs.getIns().getNewWrongCount(subject);
    }

    protected Intent practiceIntent() {
        Intent intent = new Intent(getActivity(), WrongQuestionPracticeActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("fromType", 1);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getArguments() == null ? SubjectType.Subject_1.value()
                : getArguments().getInt(ARG_SUBJECT, SubjectType.Subject_1.value());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_questions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView practice = view.findViewById(R.id.my_questions_practice);
        practice.setText("练习全部" + noun());
        practice.setOnClickListener(v -> {
            if (count() <= 0) {
                ToastUtils2.show("暂无" + noun());
                return;
            }
            startActivity(practiceIntent());
        });
        view.findViewById(R.id.my_questions_new).setOnClickListener(v -> {
            if (getActivity() instanceof MyFavoriteWithWrongActivity) {
                ((MyFavoriteWithWrongActivity) getActivity()).enterNewWrongOrNewFav(tabPosition());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.my_questions_count)).setText(String.format("共%d道%s", count(), noun()));
        TextView newRow = view.findViewById(R.id.my_questions_new);
        int fresh = newCount();
        newRow.setVisibility(fresh > 0 ? View.VISIBLE : View.GONE);
        newRow.setText(String.format("最新%s %d道 ›", noun(), fresh));
    }
}
