package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.BisExamRecord;

/** The older record pages: one mock exam record a page, with its score, time and a delete button. */
class ExamRecordPagerAdapter extends FragmentStatePagerAdapter {
    private final List<BisExamRecord> records;

    ExamRecordPagerAdapter(FragmentActivity activity, FragmentManager fm, List<BisExamRecord> records) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.records = records;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment page = new RecordPage();
        Bundle args = new Bundle();
        args.putParcelable("record", records.get(position));
        args.putInt("index", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public static class RecordPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.page_older_exam_record, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            final BisExamRecord record = requireArguments().getParcelable("record");
            int right = record.getTotalQuestions() - record.getWrongQuestions();
            // Subject four's 50 questions count two points each, as on the result page.
            int score = record.getCourse() == 3 ? right * 2 : right;
            ((TextView) view.findViewById(R.id.older_record_index))
                    .setText("第" + (requireArguments().getInt("index") + 1) + "次模拟考试");
            ((TextView) view.findViewById(R.id.older_record_score)).setText(score + "分");
            ((TextView) view.findViewById(R.id.older_record_result))
                    .setText(String.format("答对%d题，答错%d题，用时%d分%d秒", right, record.getWrongQuestions(),
                            record.getUserdTime() / 60, record.getUserdTime() % 60));
            ((TextView) view.findViewById(R.id.older_record_date)).setText(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(record.getCreate()));
            view.findViewById(R.id.older_record_delete).setOnClickListener(v -> {
                JKApplication.instance().getDbAccessor().deleteExamRecord(record.getId());
                ((ExamRecordPageActivity) requireActivity()).removeCurrentRecord();
            });
        }
    }
}
