package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisExamRecord;

/**
 * One mock exam of the exam records: its number, score, date and right answers, with the review of
 * its wrong questions or whole paper, and deleting it.
 */
public class ExamRecordFragment extends Fragment {
    private static final String ARG_ID = "id";
    private static final String ARG_SCORE = "score";
    private static final String ARG_TOTAL = "total";
    private static final String ARG_RIGHT = "right";
    private static final String ARG_CREATED = "created";
    private static final String ARG_COURSE = "course";
    private static final String ARG_INDEX = "index";

    /** The page of the record; index counts the exams from the first (0). */
    public static ExamRecordFragment newInstance(BisExamRecord record, int index) {
        ExamRecordFragment fragment = new ExamRecordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, record.getId());
        args.putInt(ARG_SCORE, record.getExam_score());
        args.putInt(ARG_TOTAL, record.getTotalQuestions());
        args.putInt(ARG_RIGHT, record.getRightQuestions());
        args.putLong(ARG_CREATED, record.getCreate());
        args.putInt(ARG_COURSE, record.getCourse());
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = requireArguments();
        int score = args.getInt(ARG_SCORE);
        ((TextView) view.findViewById(R.id.exam_record_index)).setText("第" + (args.getInt(ARG_INDEX) + 1) + "次模拟考试");
        ((TextView) view.findViewById(R.id.exam_record_score)).setText(score + "分");
        ((TextView) view.findViewById(R.id.exam_record_result)).setText(score >= DbAccessor.PASS_SCORE ? "合格" : "不合格");
        ((TextView) view.findViewById(R.id.exam_record_right)).setText(
                "答对" + args.getInt(ARG_RIGHT) + "题，共" + args.getInt(ARG_TOTAL) + "题");
        ((TextView) view.findViewById(R.id.exam_record_date)).setText(
                DateFormat.format("yyyy-MM-dd HH:mm", args.getLong(ARG_CREATED) * 1000));
        view.findViewById(R.id.exam_record_wrong).setOnClickListener(v -> review(args, true));
        view.findViewById(R.id.exam_record_paper).setOnClickListener(v -> review(args, false));
        view.findViewById(R.id.exam_record_delete).setOnClickListener(v -> {
            JKApplication.instance().getDbAccessor().deleteExamRecord(args.getInt(ARG_ID));
            if (getActivity() instanceof ExamRecordPageActivity) {
                ((ExamRecordPageActivity) getActivity()).removeCurrentRecord();
            }
        });
    }

    private void review(Bundle args, boolean onlyWrong) {
        if (!onlyWrong) {
            // The whole paper: its pages with the answer sheet.
            startActivity(new Intent(getActivity(), ExamRecordDetailPageActivity.class)
                    .putExtra(ExamRecordDetailPageActivity.EXTRA_RECORD_ID, args.getInt(ARG_ID))
                    .putExtra(ExamRecordDetailPageActivity.EXTRA_KM, args.getInt(ARG_COURSE) == 1 ? 1 : 4));
            return;
        }
        Intent intent = new Intent(getActivity(), ExamRecordDetailActivity.class);
        intent.putExtra("subject", args.getInt(ARG_COURSE) == 1 ? 1 : 4);
        intent.putExtra(ExamRecordDetailActivity.EXTRA_RECORD_ID, args.getInt(ARG_ID));
        intent.putExtra(ExamRecordDetailActivity.EXTRA_ONLY_WRONG, onlyWrong);
        startActivity(intent);
    }
}
